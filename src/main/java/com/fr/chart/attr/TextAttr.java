package com.fr.chart.attr;

import com.fr.base.FRFont;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 图表文本的属性: 字体, 旋转角度, 文字方向(0 横排, 1 竖排)
 */
public class TextAttr implements XMLable {
	private static final long serialVersionUID = -4524817447186452137L;
	public static final String XML_TAG = "TextAttr";

	private FRFont frFont;
	private int rotation = 0;
	private int alignText = 0;

	public TextAttr() {
	}

	public TextAttr(FRFont frFont) {
		this.frFont = frFont;
	}

	public FRFont getFRFont() {
		return frFont;
	}

	public void setFRFont(FRFont frFont) {
		this.frFont = frFont;
	}

	/**
	 * 文本旋转的角度
	 */
	public int getRotation() {
		return rotation;
	}

	/**
	 * 文字方向, 1 为竖排
	 */
	public int getAlignText() {
		return alignText;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Attr".equals(tagName)) {
				this.rotation = reader.getAttrAsInt("rotation", 0);
				this.alignText = reader.getAttrAsInt("alignText", 0);
			} else if (BaseXMLUtils.isFRFontTagName(tagName)) {
				this.frFont = BaseXMLUtils.readFRFont(reader);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		writer.startTAG("Attr").attr("rotation", rotation).attr("alignText", alignText).end();
		if (frFont != null) {
			BaseXMLUtils.writeFRFont(writer, frFont);
		}
		writer.end();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("rotation", rotation);
		jo.put("alignText", alignText);
		if (frFont != null) {
			jo.put("frFont", frFont.toJSONObject());
		}
		return jo;
	}

	public Object clone() throws CloneNotSupportedException {
		// FRFont is immutable, so the font is shared.
		return super.clone();
	}

	public boolean equals(Object obj) {
		return obj instanceof TextAttr
				&& ((TextAttr) obj).rotation == rotation
				&& ((TextAttr) obj).alignText == alignText
				&& ComparatorUtils.equals(((TextAttr) obj).frFont, frFont);
	}
}
