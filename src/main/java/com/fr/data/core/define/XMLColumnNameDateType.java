package com.fr.data.core.define;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 日期类型的XML列: 另有把文字解析为日期所用的格式.
 */
public class XMLColumnNameDateType extends XMLColumnNameType {
	private String format = "yyyy-MM-dd";

	public XMLColumnNameDateType() {
		setType(2);
	}

	public String getFormat() {
		return format;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "DateAttr".equals(reader.getTagName())) {
			this.format = reader.getAttrAsString("format", format);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("DateAttr").attr("format", format).end();
	}

	public boolean equals(Object obj) {
		return super.equals(obj) && ComparatorUtils.equals(format, ((XMLColumnNameDateType) obj).format);
	}
}
