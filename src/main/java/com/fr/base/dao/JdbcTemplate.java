/*
 * Each public method opens a fresh JDBC connection from the configured data connection, hands it
 * to one JdbcOperator call, and closes it in a finally block, so no connection outlives a call.
 * The dialect is derived from the first connection that needs one and then kept in the instance
 * for later calls. Only the Insert path manages a transaction here: it turns auto-commit off,
 * commits, puts back the earlier auto-commit mode, and rolls back when anything throws.
 */
package com.fr.base.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.impl.Connection;

import java.io.Serializable;

/**
 * 数据库访问封装dao
 * 
 */
public class JdbcTemplate {
	// 数据库连接对象
	private Connection databaseConnection;
	// 方言
	private Dialect dialect = null;

	public JdbcTemplate(Connection databaseConnection) {
		this.databaseConnection = databaseConnection;
	}

	/**
	 * 根据连接生成方言对象
	 * 
	 * @param conn
	 * @return Dialect
	 */
	private Dialect getDialect(java.sql.Connection conn) {
		// The dialect is generated once, from the connection of the first call that asks for it,
		// and the cached value is returned for every later call on this template whatever
		// connection is passed in.
		if (dialect == null) {
			synchronized (this) {
				dialect = DialectFactory.generateDialect(conn);
			}
		}

		return dialect;
	}

	/**
	 * 执行字符串SQL语句
	 * 
	 * @param sql
	 *            SQL语句
	 * @throws Exception
	 */
	public void execute(String sql) throws Exception {
		// The connection lives only for this call; the finally block closes it even when the
		// statement throws.
		java.sql.Connection conn = databaseConnection.createConnection();

		try {
			JdbcOperator.execute(conn, sql);
		} finally {
			DBUtils.closeConnection(conn);
		}
	}

	/**
	 * 执行字符串SQL查询
	 * 
	 * @param sql
	 *            查询语句
	 * @param extractor
	 *            结果集分解器
	 * @throws Exception
	 */
	public Object query(String sql, ResultSetExtractor extractor)
			throws Exception {
		java.sql.Connection conn = databaseConnection.createConnection();

		try {
			return JdbcOperator.query(conn, sql, extractor);
		} finally {
			DBUtils.closeConnection(conn);
		}
	}

	/**
	 * 执行查询
	 * 
	 * @param select
	 *            查询语句
	 * @param extractor
	 *            结果集分解器
	 * @return Object
	 * @throws Exception
	 */
	public Object executeQuery(Select select, ResultSetExtractor extractor)
			throws Exception {
		java.sql.Connection conn = databaseConnection.createConnection();

		try {
			return JdbcOperator.executeQuery(conn, getDialect(conn), select,
					extractor);
		} finally {
			DBUtils.closeConnection(conn);
		}
	}

	/**
	 * 执行insert语句，fetchIdentity参数用于确定insert是否有返回对象，一般主键是int,long等数字类型
	 * 
	 * @param insert
	 *            Insert对象
	 * @param fetchIdentity
	 *            插入记录主键是否由数据库返回
	 * @return Serializable
	 * @throws Exception
	 */
	public Serializable execute(Insert insert, boolean fetchIdentity)
			throws Exception {
		java.sql.Connection conn = databaseConnection.createConnection();

		try {
			Dialect dialect = getDialect(conn);
			// The current mode is saved so it can be put back after the commit.
			boolean autoCommit = conn.getAutoCommit();
			// With auto-commit off, the insert and, when fetchIdentity is set, the identity select
			// run in one transaction that the commit or rollback below ends.
			dialect.setAutoCommit(conn, false);
			Serializable result = JdbcOperator.execute(conn, dialect, insert, fetchIdentity);
			conn.commit();
			dialect.setAutoCommit(conn, autoCommit);
			return result;
		} catch (Exception e) {
			if (conn != null) {
				try {
					conn.rollback();
				} catch (Exception ignore) {
				}
			}
			throw e;
		} finally {
			DBUtils.closeConnection(conn);
		}
	}

	/**
	 * 执行创建表、删除表、外键删除与加载等DDL语句
	 * 
	 * @param dml
	 *            DDL语句对象
	 */
	public void execute(DML dml) throws Exception {
		java.sql.Connection conn = databaseConnection.createConnection();
		try {
			// Nothing here commits or rolls back, so the DDL runs under whatever auto-commit mode
			// the new connection has.
			JdbcOperator.execute(conn, getDialect(conn), dml);
		} finally {
			DBUtils.closeConnection(conn);
		}
	}
	
}
