package com.fr.data.impl;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.data.pool.MemoryConnection;

/**
 * 由驱动、URL、用户名与密码得到的数据库连接, 连接取自DBCP连接池.
 * URL以"emb:"开头时表示内置数据库, 连接时去掉该前缀.
 */
public class JDBCDatabaseConnection extends AbstractDatabaseConnection {
	public static final String EMB_PREFIX = "emb:";

	private String driver;
	private String url;
	private String user;
	private String password;
	private DBCPConnectionPoolAttr dbcpAttr;

	public JDBCDatabaseConnection() {
	}

	public JDBCDatabaseConnection(String driver, String url, String user, String password) {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	/**
	 * The JDBC URL, without the "emb:" mark of the built-in database (Quartz connects with it).
	 */
	public String getURL() {
		return getConnectionURL();
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDbcpAttr(DBCPConnectionPoolAttr dbcpAttr) {
		this.dbcpAttr = dbcpAttr;
	}

	/**
	 * 实际连接所用的URL
	 */
	private String getConnectionURL() {
		if (url != null && url.startsWith(EMB_PREFIX)) {
			return url.substring(EMB_PREFIX.length());
		}
		return url;
	}

	public void testConnection() throws Exception {
		java.sql.Connection conn = createConnection();
		if (conn == null) {
			throw new Exception("Cannot connect to database!");
		}
		conn.close();
	}

	public java.sql.Connection createConnection() throws Exception {
		if (StringUtils.isBlank(driver)) {
			throw new Exception("No JDBC driver!");
		}
		return MemoryConnection.create(driver, getConnectionURL(), user, password, dbcpAttr);
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("JDBCDatabaseAttr".equals(tagName)) {
				this.setDriver(reader.getAttrAsString("driver", null));
				this.setURL(reader.getAttrAsString("url", null));
				this.setUser(reader.getAttrAsString("user", null));
				this.setPassword(reader.getAttrAsString("password", null));
			} else if (DBCPConnectionPoolAttr.XML_TAG.equals(tagName)) {
				DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
				reader.readXMLObject(attr);
				this.dbcpAttr = attr;
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("JDBCDatabaseAttr");
		if (url != null) {
			writer.attr("url", url);
		}
		if (driver != null) {
			writer.attr("driver", driver);
		}
		if (user != null) {
			writer.attr("user", user);
		}
		if (password != null) {
			writer.attr("password", password);
		}
		writer.end();
		if (dbcpAttr != null) {
			dbcpAttr.writeXML(writer);
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof JDBCDatabaseConnection
				&& super.equals(obj)
				&& ComparatorUtils.equals(driver, ((JDBCDatabaseConnection) obj).driver)
				&& ComparatorUtils.equals(url, ((JDBCDatabaseConnection) obj).url)
				&& ComparatorUtils.equals(user, ((JDBCDatabaseConnection) obj).user)
				&& ComparatorUtils.equals(password, ((JDBCDatabaseConnection) obj).password);
	}

	public Object clone() throws CloneNotSupportedException {
		JDBCDatabaseConnection cloned = (JDBCDatabaseConnection) super.clone();
		if (dbcpAttr != null) {
			cloned.dbcpAttr = (DBCPConnectionPoolAttr) dbcpAttr.clone();
		}
		return cloned;
	}

	public String toString() {
		return "[JDBCDatabase]" + driver + " " + url;
	}
}
