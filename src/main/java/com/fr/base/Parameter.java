package com.fr.base;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * A named value: a report parameter, or a parameter passed on by a hyperlink or a script. The
 * value can be a plain object, a Formula or another Parameter.
 */
public class Parameter implements XMLable {

	protected String name;
	private Object value;
	// whether the value is an automatically increased number (as the id of a process)
	private boolean autoInc = false;

	public Parameter() {
		this("");
	}

	public Parameter(String name) {
		this(name, "");
	}

	public Parameter(String name, Object value) {
		this(name, value, false);
	}

	public Parameter(String name, Object value, boolean autoInc) {
		this.name = name;
		this.value = value;
		this.autoInc = autoInc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public boolean isAutoInc() {
		return autoInc;
	}

	public void setAutoInc(boolean autoInc) {
		this.autoInc = autoInc;
	}

	/**
	 * The value as text: "" for none, the statement of a Formula, the name of a Parameter.
	 */
	public String valueToString() {
		Object v = getValue();
		if (v == null) {
			return "";
		} else if (v instanceof Formula) {
			return ((Formula) v).getContent();
		} else if (v instanceof Parameter) {
			return ((Parameter) v).getName();
		}
		return v.toString();
	}

	/**
	 * Reads &lt;Attributes name="..."/&gt; and the value as an object element (&lt;O&gt;).
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Attributes".equals(tagName)) {
				String tmpName = reader.getAttrAsString("name", null);
				if (tmpName != null) {
					this.setName(tmpName);
				}
				this.autoInc = reader.getAttrAsBoolean("autoInc", false);
			} else if ("O".equals(tagName) || "Object".equals(tagName)) {
				this.setValue(BaseXMLUtils.readObject(reader));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Attributes").attr("name", this.getName());
		if (this.autoInc) {
			writer.attr("autoInc", true);
		}
		writer.end();
		BaseXMLUtils.writeObject(writer, this.getValue());
	}

	public boolean equals(Object obj) {
		return obj instanceof Parameter && ComparatorUtils.equals(((Parameter) obj).getName(), this.getName())
				&& ComparatorUtils.equals(((Parameter) obj).getValue(), this.getValue())
				&& ((Parameter) obj).autoInc == this.autoInc;
	}

	public int hashCode() {
		return this.name == null ? 0 : this.name.hashCode();
	}

	public Object clone() throws CloneNotSupportedException {
		Parameter cloned = (Parameter) super.clone();
		if (this.value instanceof XMLable) {
			cloned.value = ((XMLable) this.value).clone();
		}
		return cloned;
	}

	public String toString() {
		return this.name + "=" + this.value;
	}
}
