/*
 * Describes a table widget that carries an optional data URL and an ordered list of IndexWidget
 * editors, and moves them between XML, client JSON config and copies. readXML adds one IndexWidget
 * per child element, writeXML nests them in list order inside a single Table element,
 * createJSONConfig turns each into one entry of an "editors" array, and clone copies each editor
 * into a new list.
 */
package com.fr.form.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Table extends Widget {

	public static final String XML_TAG = "Table";
	/**
	 * Null means no URL; createJSONConfig leaves out blank values, but writeXML always writes the
	 * dataurl attribute.
	 */
	private String dataURL = null;
	/**
	 * Every reader casts the elements to IndexWidget, so only IndexWidget instances may be stored
	 * here.
	 */
	private List indexWidgets = new ArrayList();

	public void setIndexWidgets(IndexWidget[] indexWidgets) {
		// Arrays.asList wraps the given array, so later changes to that array's slots show through
		// this list.
		this.indexWidgets = Arrays.asList(indexWidgets);
	}

	public IndexWidget[] getIndexWidgets() {
		return (IndexWidget[]) indexWidgets.toArray(new IndexWidget[0]);
	}

	public String getDataURL() {
		return dataURL;
	}

	public void setDataURL(String dataURL) {
		this.dataURL = dataURL;
	}

	public JSONObject createJSONConfig(Object formUI, Repository _repo,
			com.fr.script.Calculator cal) throws JSONException {
		JSONObject jo = super.createJSONConfig(formUI, _repo, cal);
		if (StringUtils.isNotBlank(dataURL)) {
			jo.put("dataURL", getDataURL());
		}

		// The "editors" key appears only when there is at least one editor, and each entry is that
		// editor's own config in list order.
		if (indexWidgets.size() > 0) {
			JSONArray arr = new JSONArray();
			int len = indexWidgets.size();
			for (int i = 0; i < len; i++) {
				IndexWidget iw = (IndexWidget) indexWidgets.get(i);
				arr.put(iw.createJSONConfig(formUI, _repo, cal));
			}
			jo.put("editors", arr);
		}

		return jo;
	}

	public String getXType() {
		return "table";
	}

	public boolean isEditor() {
		return false;// 不是编辑器;
	}

	public String[] supportedEvents() {
		return new String[] { "beforeedit" };
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		// Only child elements are handled: a Table element supplies the dataurl attribute, and
		// each IndexWidget element adds one new editor, so two IndexWidget children give a
		// two-item list.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals(XML_TAG)) {
				String tmp = reader.getAttrAsString(
						"dataurl", null);
				setDataURL(tmp);
			} else if (tagName.equals("IndexWidget")) {
				IndexWidget iw = new IndexWidget();
				iw.readXML(reader);
				indexWidgets.add(iw);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// The IndexWidget elements are written inside the Table element, which end() closes only
		// after the loop.
		writer.startTAG(XML_TAG).attr("dataurl",
				getDataURL());

		if (indexWidgets.size() > 0) {
			int len = indexWidgets.size();
			for (int i = 0; i < len; i++) {
				IndexWidget iw = (IndexWidget) indexWidgets.get(i);
				iw.writeXML(writer);
			}
		}
		writer.end();

	}

	public boolean equals(Object o) {
		// Equality covers only dataURL and the editor list, both compared through ComparatorUtils.
		return o instanceof Table
				&& ComparatorUtils.equals(dataURL, ((Table) o).dataURL)
				&& ComparatorUtils.equals(indexWidgets,
						((Table) o).indexWidgets);
	}

	public Object clone() throws CloneNotSupportedException {
		Table table = (Table) super.clone();
		table.setDataURL(dataURL);

		// Each IndexWidget is cloned into a fresh list, so editing the copy's editors leaves this
		// table's editors untouched.
		if (indexWidgets.size() > 0) {
			List tmpList = new ArrayList();
			int len = indexWidgets.size();
			for (int i = 0; i < len; i++) {
				IndexWidget iw = (IndexWidget) indexWidgets.get(i);
				tmpList.add(iw.clone());
			}
			table.indexWidgets = tmpList;
		}

		return table;
	}

}
