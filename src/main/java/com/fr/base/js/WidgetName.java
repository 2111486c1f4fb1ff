/*
 * Names a widget to serve as a parameter value; ProcessJSImpl turns it into script that reads that
 * widget's value in the browser. It is stored as a name attribute on the element named by XML_TAG.
 */
package com.fr.base.js;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

public class WidgetName implements XMLable {
	public static final String XML_TAG = "WidetName"; 
	
	private String name;

	public WidgetName() {

	}

	public WidgetName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Same effect as the one-argument constructor, applied to an existing object.
	 */
	public void SetName(String name) {
		this.name = name;
	}

	public String toFormula() {
		// For name city the result is getWidgetByName('city').getValue(); the name goes between
		// single quotes as given.
		return new StringBuffer("getWidgetByName('")
				.append(name)
				.append("'")
				.append(").getValue()")
				.toString();
	}

	/**
	 * 读取xml标签
	 * 
	 * @param reader
	 *            xml阅读器
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals(XML_TAG)) {
				// An absent name attribute sets the name to null.
				this.name = reader.getAttrAsString("name", null);
			}
		}
	}

	/**
	 * 写xml标签
	 * 
	 * @param writer
	 *            xml编写
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("name", this.name).end();
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof WidgetName) {
			return ComparatorUtils.equals(name, ((WidgetName) obj).name);
		}

		return false;
	}

	public Object clone() throws CloneNotSupportedException {
		WidgetName cloned = (WidgetName) super.clone();

		// Strings are immutable, so sharing the name keeps the clone independent.
		cloned.name = this.name;

		return cloned;
	}

	public String toString() {
		// Returns null when no name has been set.
		return name;
	}
}
