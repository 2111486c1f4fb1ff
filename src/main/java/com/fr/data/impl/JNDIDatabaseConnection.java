package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * 由JNDI名字从命名服务查找数据源得到的连接; 环境属性在contextHashtable中.
 */
public class JNDIDatabaseConnection extends AbstractDatabaseConnection {
	private String jndiName;
	private Hashtable contextHashtable = new Hashtable();

	public JNDIDatabaseConnection() {
	}

	public String getJNDIName() {
		return jndiName;
	}

	public void setJNDIName(String jndiName) {
		this.jndiName = jndiName;
	}

	public Hashtable getContextHashtable() {
		return contextHashtable;
	}

	public void setContextHashtable(Hashtable contextHashtable) {
		this.contextHashtable = contextHashtable == null ? new Hashtable() : contextHashtable;
	}

	public void testConnection() throws Exception {
		java.sql.Connection conn = createConnection();
		if (conn == null) {
			throw new Exception("Cannot connect to database!");
		}
		conn.close();
	}

	public java.sql.Connection createConnection() throws Exception {
		Context ctx = contextHashtable.isEmpty() ? new InitialContext() : new InitialContext(contextHashtable);
		DataSource ds = (DataSource) ctx.lookup(jndiName);
		return ds.getConnection();
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("JNDIDatabaseAttr".equals(tagName)) {
				this.setJNDIName(reader.getAttrAsString("jndiName", null));
			} else if ("ContextAttr".equals(tagName)) {
				String key = reader.getAttrAsString("key", null);
				String value = reader.getAttrAsString("value", null);
				if (key != null && value != null) {
					contextHashtable.put(key, value);
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("JNDIDatabaseAttr");
		if (jndiName != null) {
			writer.attr("jndiName", jndiName);
		}
		writer.end();
		for (Iterator it = contextHashtable.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			writer.startTAG("ContextAttr").attr("key", String.valueOf(entry.getKey()))
					.attr("value", String.valueOf(entry.getValue())).end();
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof JNDIDatabaseConnection
				&& super.equals(obj)
				&& ComparatorUtils.equals(jndiName, ((JNDIDatabaseConnection) obj).jndiName)
				&& ComparatorUtils.equals(contextHashtable, ((JNDIDatabaseConnection) obj).contextHashtable);
	}

	public Object clone() throws CloneNotSupportedException {
		JNDIDatabaseConnection cloned = (JNDIDatabaseConnection) super.clone();
		cloned.contextHashtable = (Hashtable) contextHashtable.clone();
		return cloned;
	}

	public String toString() {
		return "[JNDIDatabase]" + jndiName;
	}
}
