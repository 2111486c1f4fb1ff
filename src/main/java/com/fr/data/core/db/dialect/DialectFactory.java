package com.fr.data.core.db.dialect;

import com.fr.base.FRContext;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

/**
 * 依据数据库连接(数据库产品名)或驱动给出方言; 认不出的数据库用默认方言.
 */
public class DialectFactory {
	private static final Dialect DEFAULT_DIALECT = new AbstractDialect();

	private DialectFactory() {
	}

	/**
	 * 默认方言: 标识符不加引号, 可选功能都不支持
	 */
	public static Dialect getDefaultDialect() {
		return DEFAULT_DIALECT;
	}

	/**
	 * 依据连接的数据库产品名与版本给出方言; 连接为空或读取失败时为默认方言
	 */
	public static Dialect generateDialect(Connection conn) {
		if (conn == null) {
			return getDefaultDialect();
		}
		try {
			DatabaseMetaData metaData = conn.getMetaData();
			String productName = metaData.getDatabaseProductName();
			Dialect dialect = generateDialectByProductName(productName, metaData.getDatabaseMajorVersion());
			if (dialect == null) {
				dialect = try2GenerateDialectByDriver(metaData.getDriverName());
			}
			return dialect == null ? getDefaultDialect() : dialect;
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return getDefaultDialect();
		}
	}

	/**
	 * 依据数据库产品名或驱动类名给出方言
	 */
	public static Dialect generateDialect(String name) {
		Dialect dialect = generateDialectByProductName(name, 0);
		if (dialect == null) {
			dialect = try2GenerateDialectByDriver(name);
		}
		return dialect == null ? getDefaultDialect() : dialect;
	}

	/**
	 * 依据驱动类名给出方言, 认不出时返回null
	 */
	public static Dialect try2GenerateDialectByDriver(String driver) {
		if (driver == null) {
			return null;
		}
		String lower = driver.toLowerCase();
		if (lower.indexOf("hsqldb") != -1 || lower.indexOf("hypersql") != -1) {
			return new HSQLDialect();
		} else if (lower.indexOf("oracle") != -1) {
			return new OracleDialect();
		} else if (lower.indexOf("sqlserver") != -1 || lower.indexOf("jtds") != -1) {
			return new MSSQLDialect();
		} else if (lower.indexOf("sybase") != -1 || lower.indexOf("jconnect") != -1) {
			return new SybaseDialect();
		} else if (lower.indexOf("mysql") != -1) {
			return new MySQLDialect();
		} else if (lower.indexOf("db2") != -1) {
			return new DB2Dialect();
		} else if (lower.indexOf("access") != -1) {
			return new AccessDialect();
		}
		return null;
	}

	private static Dialect generateDialectByProductName(String productName, int majorVersion) {
		if (productName == null) {
			return null;
		}
		String lower = productName.toLowerCase();
		if (lower.startsWith("hsql")) {
			return new HSQLDialect();
		} else if (lower.indexOf("oracle") != -1) {
			return majorVersion >= 10 ? new Oracle10gDialect() : new OracleDialect();
		} else if (lower.indexOf("microsoft sql server") != -1) {
			return new MSSQLDialect();
		} else if (lower.indexOf("access") != -1) {
			return new AccessDialect();
		} else if (lower.indexOf("sybase") != -1 || lower.indexOf("adaptive server") != -1) {
			return new SybaseDialect();
		} else if (lower.indexOf("mysql") != -1) {
			return new MySQLDialect();
		} else if (lower.startsWith("db2")) {
			return new DB2Dialect();
		}
		return null;
	}
}
