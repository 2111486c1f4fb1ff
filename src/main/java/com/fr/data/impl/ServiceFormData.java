/*
 * Exposes a remote HTTP service as tree-shaped form data. getStructure fetches the node tree with
 * id=0, getLeafValue fetches one value by key with id=1, and setValue sends a key and value with
 * id=2, reporting success by the HTTP status. Every request appends parameters beginning with "&",
 * so serviceUrl must already carry a query string. Network and parse errors are logged and become
 * empty results or false, not exceptions. getParameters always returns an empty array and
 * createDataModel returns null.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.core.json.JSONException;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataBinding;
import com.fr.data.DataModel;
import com.fr.data.StructureNode;
import com.fr.data.TableData;
import com.fr.script.Calculator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Service 树形节点数据提供的模板
 *
 */
public class ServiceFormData implements com.fr.data.TableData {
	private String serviceUrl;

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public StructureNode[] getStructure() {
		String response = __getByUrl__(serviceUrl + "&id=0");
		try {
			// A JSON parse error is logged and answered with StructureNode.EMPTY_ARRAY.
			return StructureNode.decode(response);
		} catch (JSONException ex) {
			FRContext.getLogger().error(ex.getMessage(), ex);
		}
		return StructureNode.EMPTY_ARRAY;
	}

	public Parameter[] getParameters(Calculator calculator) {
		return new Parameter[0];
	}

	public Object getLeafValue(DataBinding binding, Calculator calculator) {
		String key = binding.getDataBindingKey();
		// The key is URL-encoded so characters such as & or = cannot break the query; the raw
		// response text is returned, empty if the fetch failed at once.
		return __getByUrl__(serviceUrl + "&id=1&key=" + __encode__(key));
	}

	private String __getByUrl__(String urlStr) {
		// Collects the response body decoded as UTF-8, with each line trimmed, blank lines dropped
		// and no separator added; e.g. lines " a ", "" and "b" become "ab".
		StringBuffer sb = new StringBuffer();
		try {
			URL url = new URL(urlStr);
			URLConnection connection = url.openConnection();
			HttpURLConnection conn = (HttpURLConnection) connection;
			// These are JVM-wide system properties in milliseconds, so 150000 means 150 seconds
			// for the whole process.
			System.setProperty("sun.net.client.defaultConnectTimeout",
					"150000");
			System.setProperty("sun.net.client.defaultReadTimeout", "150000");
			// 设置请求方式GET/POST
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			// 取得输入流并使用Reader读取
			InputStreamReader reader = new InputStreamReader(conn.getInputStream(), "utf-8");
			BufferedReader br = new BufferedReader(reader);
			String line = null;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line != null && line.length() > 0)
					sb.append(line);
			}
			br.close();
			reader.close();
		} catch (Exception ex) {
			// On failure, whatever was read before the error is returned, possibly an empty
			// string.
			FRContext.getLogger().error(ex.getMessage(), ex);
		}
		return sb.toString();
	}

	public boolean setValue(Object value, DataBinding binding, Calculator calculator) {
		boolean result = false;
		StringBuffer sb = new StringBuffer();
		// value must be non-null, because toString is called before the try block.
		String conn_url = serviceUrl + "&id=2&value=" + __encode__(value.toString())
				+ "&key=" + __encode__(binding.getDataBindingKey());
		try {
			URL url = new URL(conn_url);
			URLConnection connection = url.openConnection();
			HttpURLConnection conn = (HttpURLConnection) connection;
			// getResponseCode sends the request; only a status of exactly 200 counts as success,
			// and the body is not read.
			if (conn.getResponseCode() == 200)
				result = true;
			else
				result = false;
		} catch (Exception ex) {
			FRContext.getLogger().error(ex.getMessage(), ex);
		}

		return result;
	}

	private static String __encode__(String s) {
		try {
			// String.valueOf turns a null argument into the text "null" before encoding.
			return URLEncoder.encode(String.valueOf(s), "utf-8");
		} catch (UnsupportedEncodingException ex) {
			// If UTF-8 were unsupported, the text would go out unencoded.
			return String.valueOf(s);
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();

			// 链接
			if ("ServiceUrl".equals(tagName)) {
				this.setServiceUrl(reader.getElementValue());
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ServiceUrl").textNode(this.getServiceUrl()).end();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ServiceFormData");
		sb.append("[");
		sb.append("ServiceUrl:");
		sb.append(this.getServiceUrl());
		sb.append("]");
		return sb.toString();

	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public DataModel createDataModel(Calculator calculator) {

		return null;
	}
}
