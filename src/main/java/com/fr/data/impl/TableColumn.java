package com.fr.data.impl;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * 某个表数据的一列: 表数据名与列序号(从0开始).
 */
public class TableColumn implements XMLable {
	public static final String XML_TAG = "TableColumn";

	private String tableDataName;
	private int columnIndex = -1;

	public TableColumn() {
	}

	public String getTableDataName() {
		return tableDataName;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			this.tableDataName = reader.getAttrAsString("tableDataName", null);
			this.columnIndex = reader.getAttrAsInt("columnIndex", -1);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		if (tableDataName != null) {
			writer.attr("tableDataName", tableDataName);
		}
		writer.attr("columnIndex", columnIndex).end();
	}

	public boolean equals(Object obj) {
		return obj instanceof TableColumn
				&& columnIndex == ((TableColumn) obj).columnIndex
				&& (tableDataName == null ? ((TableColumn) obj).tableDataName == null : tableDataName.equals(((TableColumn) obj).tableDataName));
	}

	public int hashCode() {
		return (tableDataName == null ? 0 : tableDataName.hashCode()) * 31 + columnIndex;
	}

	public String toString() {
		return tableDataName + "[" + columnIndex + "]";
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
