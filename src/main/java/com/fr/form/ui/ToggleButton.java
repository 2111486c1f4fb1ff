/*
 * Defines a button that toggles a state held in a WidgetValue, sending an empty text to the client
 * and offering afterinit and statechange events. readXML accepts three element forms for the
 * value, and writeXML adds the value's own XML after the Button content.
 */
package com.fr.form.ui;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataBinding;
import com.fr.web.Repository;

public class ToggleButton extends Button implements DataControl {
	
	/**
	 * Null until set or read; writeXML skips it while null.
	 */
	private WidgetValue widgetValue;
	
	public String getXType() {
		return "togglebutton";
	}

	public boolean isEditor() {
		return false;
	}

	public int[] getValueType() {
		// The trailing comma adds no element, so each call returns a new three-entry array in this
		// order.
		final int[] types = {
				5,
				3,
				2,
		};
		return types;
	}

	public void setWidgetValue(WidgetValue widgetValue) {
		this.widgetValue = widgetValue;
		
		// Fired after the assignment so listeners read the new value.
		this.firePropertyChange();
	}

	public WidgetValue getWidgetValue() {
		return this.widgetValue;
	}
	
	public String[] supportedEvents() {
		return new String[] { "afterinit", "statechange" };
	}

	protected void createTextJSONConfig(Object ob, JSONObject jo, Repository repository)
			throws JSONException {
		// Overrides the Button text hook so the "text" key is always an empty string.
		jo.put("text", "");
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
			// The three tags are alternatives; whichever appears last replaces the value.
			if ("widgetValue".equals(tagName)) { 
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
		
		if (widgetValue != null) {
			widgetValue.writeXML(writer); 
		} 
	}

	public boolean equals(Object obj) {
		// Values are compared by content, so two buttons with equal but separate WidgetValue
		// objects are equal.
		return super.equals(obj) && (obj instanceof ToggleButton)
				&& ComparatorUtils.equals(widgetValue, ((ToggleButton) obj).widgetValue);
	}

}
