package com.fr.data.core.define;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * XML表数据的一列: 列名与类型(0 字符串, 1 数字, 2 日期, 3 布尔).
 */
public class XMLColumnNameType implements XMLable {
	private String name;
	private int type = 0;

	public XMLColumnNameType() {
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "ColumnAttr".equals(reader.getTagName())) {
			this.name = reader.getAttrAsString("name", null);
			this.type = reader.getAttrAsInt("type", 0);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ColumnAttr");
		if (name != null) {
			writer.attr("name", name);
		}
		writer.attr("type", type).end();
	}

	public boolean equals(Object obj) {
		return obj instanceof XMLColumnNameType
				&& obj.getClass() == this.getClass()
				&& ComparatorUtils.equals(name, ((XMLColumnNameType) obj).name)
				&& type == ((XMLColumnNameType) obj).type;
	}

	public int hashCode() {
		return (name == null ? 0 : name.hashCode()) * 31 + type;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
