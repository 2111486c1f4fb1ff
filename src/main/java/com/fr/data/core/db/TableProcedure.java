package com.fr.data.core.db;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Table;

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

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * 语句中引用它的写法, 按方言加引号
	 */
	public String toStatementSQLString() {
		Table table = new Table(schema, name);
		return dialect == null ? table.toString() : dialect.table2SQL(table);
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
