/*
 * Models a single-field text editor that may carry a validation regex, a watermark text, an
 * auto-verify flag and a bound value. createJSONConfig sends the regex text and the watermark to
 * the client. readXML accepts several element names for the same settings, so differing layouts
 * load into the same fields, while writeXML emits one fixed form: TextAttr, Reg, watermark, then
 * the value's own XML.
 */
package com.fr.form.ui;

import com.fr.base.EBaseXMLUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataBinding;
import com.fr.form.ui.reg.CustomReg;
import com.fr.form.ui.reg.RegExp;
import com.fr.web.Repository;

/**
 * 文本编辑器.
 */
public class TextEditor extends FieldEditor implements WaterMark, DataControl {
	private RegExp regex; // 正则表达式
	private String waterMark; // 水印.

	private boolean autoVerify;

	/**
	 * Set from a widgetValue, text or databinding element; whichever of these is read last wins.
	 */
	private WidgetValue widgetValue;
	
	public TextEditor() {

	}

	public String getXType() {
		return "text";
	}

	/**
	 * 获得正则表达式
	 * 
	 * @return 正则表达式
	 */
	public RegExp getRegex() {
		return regex;
	}

	/**
	 * 设置正则表达式
	 * 
	 * @param regex
	 *            正则表达式
	 */
	public void setRegex(RegExp regex) {
		this.regex = regex;
	}

	/**
	 * A new three-element array is built on every call.
	 */
	public int[] getValueType() {
		final int[] types = {
				1,
				2, 
				3
		};
		return types; 
	} 

	public void setWidgetValue(WidgetValue widgetValue) { 
		this.widgetValue = widgetValue;
		
		// The change event fires after the field is updated, so listeners see the new value;
		// readXML assigns the field directly and fires nothing.
		this.firePropertyChange();
	} 

	public WidgetValue getWidgetValue() {
		return this.widgetValue;
	} 
	
	public String getWaterMark() {
		return this.waterMark;
	}

	public void setWaterMark(String waterMark) {
		this.waterMark = waterMark;
	}

	public boolean isAutoVerify() {
		return this.autoVerify;
	}

	public void setAutoVerify(boolean autoVerify) {
		this.autoVerify = autoVerify;
	}

	public String[] supportedEvents() {
		return new String[] { "afterinit", "beforeedit",
				"afteredit", "stopedit" };
	}

	/**
	 * Each non-null field replaces the running value instead of combining with it, so the result
	 * is 88 times the hash of widgetValue if set, else of waterMark, else of regex, else 7, plus
	 * super.hashCode(). With only regex set and a regex hash of 2, this gives 176 +
	 * super.hashCode().
	 */
	public int hashCode() {
		int hash = 7;
		if (regex != null) {
			hash = regex.hashCode() * 88;
		}
		if (waterMark != null) {
			hash = waterMark.hashCode() * 88;
		}
		if (widgetValue != null) {
			hash = widgetValue.hashCode() * 88;
		}

		return hash + super.hashCode();
	}

	public JSONObject createJSONConfig(Object formUI, Repository _repo,
			com.fr.script.Calculator cal) throws JSONException {

		JSONObject jo = super.createJSONConfig(formUI, _repo, cal);

		// render is always sent; the watermark is sent whenever it is non-null, even if empty.
		jo.put("render", true);
		if (regex != null) {
			jo.put("regex", getRegex().toRegText());
		}

		if (waterMark != null) {
			jo.put("watermark", waterMark);
		}

		return jo;
	}

	/**
	 * 读取XML.
	 * 
	 * @param reader
	 *            XML读取器.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// TextAttr and Attributes are read alike; a missing allowBlank leaves the current
			// setting, and any value other than "true" (ignoring case) sets false.
			if (tagName.equals("TextAttr")
					|| "Attributes".equals(tagName)) {
				String tmp = reader.getAttrAsString(
						"allowBlank", null);
				if (tmp != null) {
					setAllowBlank(Boolean.valueOf(tmp).booleanValue());
				}
			} else if (tagName.equals("Reg")) {
				// Reg is parsed into a RegExp, while a Regexp element's text becomes a CustomReg;
				// writeXML writes only the Reg form.
				regex = EBaseXMLUtils.readXMLReg(reader);
			} else if (tagName.equals("Regexp")) {
				setRegex(new CustomReg(reader.getElementValue()));
			} else if ("watermark".equals(tagName)) {
				setWaterMark(reader.getElementValue());
			} else if ("widgetValue".equals(tagName)) { 
				// widgetValue reads its own nested content, whereas text and databinding wrap a
				// plain string or a parsed DataBinding.
				widgetValue = new WidgetValue();
				reader.readXMLObject(widgetValue);
			} else if ("text".equals(tagName)) { 
				widgetValue = new WidgetValue(reader.getElementValue());
			} else if ("databinding".equals(tagName)) { 
				widgetValue = new WidgetValue(
						DataBinding.String2DataBinding(reader.getElementValue())
						);
			}
		}
	}


	/**
	 * 输出XML.
	 * 
	 * @param writer
	 *            XML输出器.
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		writer.startTAG("TextAttr");
		// allowBlank is written only when false, so a missing attribute on reading keeps the
		// default.
		if (!isAllowBlank()) {
			writer.attr("allowBlank", isAllowBlank());
		} // default is true
		writer.end();

		if (regex != null) {
			BaseXMLUtils.writeXMLable(writer, regex, "Reg");
		}

		// Blank watermarks are not written, so they do not survive a save and reload.
		if (StringUtils.isNotBlank(waterMark)) {
			writer.startTAG("watermark").textNode(waterMark).end();
		}
		if (widgetValue != null) {
			widgetValue.writeXML(writer);
		}

	}

	public boolean equals(Object obj) {
		return (obj instanceof TextEditor) && super.equals(obj)
				&& ComparatorUtils.equals(regex, ((TextEditor) obj).regex)
				&& ComparatorUtils.equals(widgetValue, ((TextEditor) obj).widgetValue);
	}
}
