package com.fr.privilege.providers;

import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.util.Utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 由另一个HTTP服务认证: 以POST把fr_username和fr_password发给url,
 * 回答状态200且内容为true时通过.
 */
public class HttpAuthenticationProvider extends AbstractAuthenticationProvider {

	private static final long serialVersionUID = 4371830254118404383L;

	private String url;

	public HttpAuthenticationProvider() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean authenticate(Authentication authentication) throws Exception {
		super.isRootManager(authentication);
		if (authentication.isAuthenticated()) {
			return true;
		}
		if (StringUtils.isBlank(url)) {
			throw new Exception("The url of the http authentication is not set.");
		}
		Object username = authentication.getPrincipal();
		Object password = authentication.getCredentials();
		String body = new StringBuffer()
				.append("fr_username=").append(URLEncoder.encode(username == null ? "" : username.toString(), "UTF-8"))
				.append("&fr_password=").append(URLEncoder.encode(password == null ? "" : password.toString(), "UTF-8"))
				.toString();

		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.flush();
			out.close();

			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception(Inter.getLocText("Privilege-Invalid_User_Or_Password") + ".");
			}
			if (!"true".equalsIgnoreCase(new String(Utils.inputStream2Bytes(con.getInputStream()), "UTF-8").trim())) {
				throw new Exception(Inter.getLocText("Privilege-Invalid_User_Or_Password") + ".");
			}
		} finally {
			con.disconnect();
		}

		authentication.setAuthenticated(true);
		return true;
	}

	public int uType() {
		return 2;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "HttpAttr".equals(reader.getTagName())) {
			this.url = reader.getAttrAsString("url", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (this.url != null) {
			writer.startTAG("HttpAttr").attr("url", this.url).end();
		}
	}
}
