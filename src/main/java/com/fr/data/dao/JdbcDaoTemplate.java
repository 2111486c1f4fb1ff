package com.fr.data.dao;

import com.fr.base.dao.JdbcOperator;
import com.fr.base.dao.ResultSetExtractor;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Update;

import java.io.Serializable;
import java.sql.Connection;

/**
 * DAO会话执行语句所用的模板. 在事务中时使用会话的连接, 由会话提交与关闭;
 * 不在事务中时每次执行后提交(连接不是自动提交时)并关闭连接.
 */
public class JdbcDaoTemplate {
	private Connection conn;
	private boolean transaction = false;
	private Dialect dialect;

	public JdbcDaoTemplate() {
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}

	public void setTransaction(boolean transaction) {
		this.transaction = transaction;
	}

	public void setDialect(Dialect dialect) {
		this.dialect = dialect;
	}

	/**
	 * 执行插入, fetchIdentity为true时返回数据库生成的主键
	 */
	public Serializable execute(Insert insert, boolean fetchIdentity) throws Exception {
		Connection connection = conn;
		try {
			Serializable result = JdbcOperator.execute(connection, dialect, insert, fetchIdentity);
			commitIfNeeded(connection);
			return result;
		} finally {
			release(connection);
		}
	}

	/**
	 * 执行更新, 返回更新的行数
	 */
	public int executeUpdate(Update update) throws Exception {
		Connection connection = conn;
		try {
			int count = JdbcOperator.executeUpdate(connection, dialect, update);
			commitIfNeeded(connection);
			return count;
		} finally {
			release(connection);
		}
	}

	/**
	 * 执行删除, 返回删除的行数
	 */
	public int executeDelete(Delete delete) throws Exception {
		Connection connection = conn;
		try {
			int count = JdbcOperator.executeDelete(connection, dialect, delete);
			commitIfNeeded(connection);
			return count;
		} finally {
			release(connection);
		}
	}

	/**
	 * 执行语句, 不返回结果
	 */
	public void execute(DML dml) throws Exception {
		Connection connection = conn;
		try {
			JdbcOperator.execute(connection, dialect, dml);
			commitIfNeeded(connection);
		} finally {
			release(connection);
		}
	}

	/**
	 * 执行查询, 由extractor取出结果
	 */
	public Object executeQuery(Select select, ResultSetExtractor extractor) throws Exception {
		Connection connection = conn;
		try {
			return JdbcOperator.executeQuery(connection, dialect, select, extractor);
		} finally {
			release(connection);
		}
	}

	/**
	 * 执行SQL查询, 由extractor取出结果
	 */
	public Object query(String sql, ResultSetExtractor extractor) throws Exception {
		Connection connection = conn;
		try {
			return JdbcOperator.query(connection, sql, extractor);
		} finally {
			release(connection);
		}
	}

	private void commitIfNeeded(Connection connection) throws Exception {
		if (!transaction && connection != null && !connection.getAutoCommit()) {
			connection.commit();
		}
	}

	private void release(Connection connection) {
		if (!transaction) {
			DBUtils.closeConnection(connection);
			if (conn == connection) {
				conn = null;
			}
		}
	}
}
