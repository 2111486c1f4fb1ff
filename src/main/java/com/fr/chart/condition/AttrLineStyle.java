/*
 * Holds a single line style code and saves it as a "newAttr" child of an "AttrLineStyle" element
 * and as a "lineStyle" JSON key. It uses the same child tag that AttrLine uses for its style-only
 * entry.
 */
package com.fr.chart.condition;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Used to save series Attr. It does not extend AttrLine.
 */
public class AttrLineStyle implements DataSeriesCondition {
	private static final long serialVersionUID = 2078235724721605420L;
	public static final String XML_TAG = "AttrLineStyle";
	/**
	 * Defaults to 1, the same value readXML passes as the fallback when "newAttr" has no lineStyle
	 * attribute.
	 */
	private int lineStyle = 1;

	public AttrLineStyle() {

	}

	public AttrLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}

	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}

	public int getLineStyle() {
		return lineStyle;
	}

	/**
	 * 读取AttrLineStyle的xml内容.
	 * 
	 * @param reader
	 *            xml读取器
	 * 
	 * @return 无.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// Any other child tag is ignored, so only "newAttr" can change the style.
			if (tagName.equals("newAttr")) {
				lineStyle = reader.getAttrAsInt("lineStyle", 1);
			}
		}
	}

	/**
	 * 写入AttrLineStyle的xml内容.
	 * 
	 * @param writer
	 *            xml输出
	 * 
	 * @return 无.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		writer.startTAG("newAttr").attr("lineStyle", lineStyle).end();
		writer.end();
	}

	/**
	 * Clone
	 */
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy is enough because the only state is a primitive int.
		AttrLineStyle as = (AttrLineStyle) super.clone();
		return as;
	}

	public boolean equals(Object o) {
		return (o instanceof AttrLineStyle)
				&& ((AttrLineStyle) o).lineStyle == lineStyle;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("lineStyle", lineStyle);
		return jo;
	}

	/* (non-Javadoc)
	 * @see com.fr.chart.condition.DataSeriesCondition#getConditionType()
	 */
	public String getConditionType() {
		return XML_TAG;
	}
}
