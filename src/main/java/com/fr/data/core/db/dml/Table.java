package com.fr.data.core.db.dml;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dialect.Dialect;

/**
 * 数据库表：模式名(可为空)与表名.
 */
public class Table implements XMLable {
	private String schema;
	private String name;

	public Table() {
	}

	public Table(String name) {
		this(null, name);
	}

	public Table(String schema, String name) {
		this.schema = schema;
		this.name = name;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	/**
	 * 按方言给出语句中的表名
	 */
	public String toStatementSQLString(Dialect dialect) {
		return dialect == null ? toString() : dialect.table2SQL(this);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			this.schema = reader.getAttrAsString("schema", null);
			this.name = reader.getAttrAsString("name", null);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Table");
		if (StringUtils.isNotBlank(schema)) {
			writer.attr("schema", schema);
		}
		writer.attr("name", name).end();
	}

	public boolean equals(Object obj) {
		return obj instanceof Table
				&& ComparatorUtils.equals(((Table) obj).schema, schema)
				&& ComparatorUtils.equals(((Table) obj).name, name);
	}

	public int hashCode() {
		return (schema == null ? 0 : schema.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
	}

	/**
	 * 有模式名时为 schema.name, 否则为表名
	 */
	public String toString() {
		if (StringUtils.isBlank(schema)) {
			return name;
		}
		return schema + "." + name;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
