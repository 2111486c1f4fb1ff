package com.fr.data.core.db;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dialect.Dialect;

/**
 * 数据库中的一张表、视图或存储过程: 模式名, 名字与类型(TABLE, VIEW, PROCEDURE).
 */
public class TableProcedure implements XMLable {
	private String schema;
	private String name;
	private String type;
	private transient Dialect dialect;

	public TableProcedure() {
	}

	public TableProcedure(String schema, String name, String type, Dialect dialect) {
		this.schema = schema;
		this.name = name;
		this.type = type;
		this.dialect = dialect;
	}

	public String getName() {
		return name;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			this.schema = reader.getAttrAsString("schema", null);
			this.name = reader.getAttrAsString("name", null);
			this.type = reader.getAttrAsString("type", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("TableProcedure");
		if (schema != null) {
			writer.attr("schema", schema);
		}
		writer.attr("name", name).attr("type", type).end();
	}

	public String toString() {
		return schema == null || schema.length() == 0 ? name : schema + "." + name;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
