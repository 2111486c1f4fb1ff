/*
 * Defines a tree-style field editor whose client config carries a URL and whose data can be filled
 * from a Dictionary of model/view pairs. createJSONData appends one {state, name} object per
 * dictionary entry after the superclass data. createJSONConfig renders the URL as a template with
 * an empty parameter map. readXML and writeXML round-trip the URL in a TT element and the
 * dictionary in a Dictionary element.
 */
package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.util.Utils;
import com.fr.web.Repository;
import com.fr.web.core.SessionIDInfor;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class TableTree extends FieldEditor {

	public static final String XML_TAG = "TT";
	private String dataUrl;

	private Dictionary dict;

	public String getXType() {
		return "tabletree";
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}

	public Dictionary getDictionary() {
		return dict;
	}

	public void setDictionary(Dictionary dict) {
		this.dict = dict;

	}

	public JSONArray createJSONData(SessionIDInfor sessionID,
			com.fr.script.Calculator c, HttpServletRequest req) throws Exception {

		JSONArray data = super.createJSONData(sessionID, c, req);

		// Without a dictionary the superclass data is returned unchanged.
		if (dict == null) {
			return data;
		}
		
		this.dict.reset();
		Iterator iter = dict.entrys(c);
		while (iter.hasNext()) {
			// An entry with model M and view V appends {state: M as text, name: V as text}, both
			// converted by Utils.objectToString, in the order the iterator yields them.
			Dictionary.MV mv = (Dictionary.MV) iter.next();
			data.put(new JSONObject()
					.put("state", Utils.objectToString(mv.getModel()))
					.put("name", Utils.objectToString(mv.getView())));
		}

		return data;
	}

	public JSONObject createJSONConfig(Object ob, Repository repository,
			com.fr.script.Calculator calculator) throws JSONException {
		JSONObject jo = super.createJSONConfig(ob, repository, calculator);

		// The map stays empty, so rendering receives no parameter values; any failure is logged
		// and "url" is left out instead of failing the whole config.
		HashMap parameterMap = new HashMap();
		try {
			jo.put("url", TemplateUtils.renderParameter4Tpl(dataUrl,
					parameterMap));
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return jo;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// A TT child sets the URL, or null if the attribute is missing; a Dictionary child
		// replaces dict.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals(XML_TAG)) {
				dataUrl = reader.getAttrAsString("url", null);
			} else if (tagName.equals("Dictionary")) {
				dict = DataXMLUtils.readXMLDictionary(reader);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// TT is written only for a non-empty URL, so an empty URL is not stored and reads back as
		// whatever dataUrl already held.
		if (!StringUtils.isEmpty(this.dataUrl)) {
			writer.startTAG(XML_TAG).attr("url", dataUrl).end();
		}

		if (dict != null) {
			BaseXMLUtils.writeXMLable(writer, dict, "Dictionary");
		}

	}

	public boolean equals(Object obj) {
		// Only dataUrl is added to the superclass check; dict is not compared.
		return obj instanceof TableTree && super.equals(obj)
				&& ComparatorUtils.equals(this.dataUrl, ((TableTree) obj).dataUrl);
	}

}
