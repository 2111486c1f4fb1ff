package com.fr.base.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Update;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * JDBC 执行工具类。用于Select语句的执行与查询
 * 还用于执行DDL语句操作，如删除、创建表，使用DML说明对象进行操作
 * 这里的execute()操作不考虑事务，只要执行过程出现异常，就把异常抛给调用方，由调用方执行回滚操作
 */

public class JdbcOperator {

	public JdbcOperator() {	
	}
	
	/**
	 * 执行特定Connection的字符串SQL语句
	 * @param connection 连接
	 * @param sql SQL语句
	 * @throws Exception 
	 */
	public static void execute(final Connection connection, final String sql) throws Exception {
		// The local class also implements SqlProvider so the statement wrapper can report the SQL
		// text it runs; the captured sql is final so both methods see the same string.
		class ExecuteStatementCallback implements StatementCallback, SqlProvider{
			public Object doInStatement(Statement stmt) throws SQLException {
				// The result of execute() is discarded, so this path gives no update count or
				// result set back to the caller.
				stmt.execute(sql);
				return null;
			}
			public String getSql() {
				return sql;
			}		
		}
		execute(connection, new ExecuteStatementCallback());
		return;
	}
	
	/**
	 * 在特定Connection上执行字符串SQL查询
	 * @param connection 连接
	 * @param sql 查询语句
	 * @param extractor 结果集分解器
	 * @throws Exception 
	 */
	public static Object query(final Connection connection, final String sql, final ResultSetExtractor extractor) throws Exception {
		class QueryStatementCallback implements StatementCallback, SqlProvider{
			public Object doInStatement(Statement stmt) throws Exception {
				ResultSet rs = null;
				try {
					// The result set is closed in finally even when the extractor throws, but the
					// statement is closed by the shared execute() below, after this returns.
					rs = stmt.executeQuery(sql);
					return extractor.extractData(rs);
				} finally {
					DBUtils.closeResultSet(rs);
				}
			}
			public String getSql() {
				return sql;
			}		
		}
		return execute(connection, new QueryStatementCallback());
	}

	/**
	 * 执行stmtCallBack
	 * @param connection 连接
	 * @param stmtCallBack statement回调
	 * @return Object
	 * @throws Exception 
	 */
	private static Object execute(Connection connection, StatementCallback stmtCallBack) throws Exception {
		// A null connection fails fast here, before any statement is created, so nothing needs
		// closing.
		if (connection == null) {
			throw new RuntimeException("No Connection!");
		}
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			// Whatever the callback returns is passed straight through; the statement is closed
			// afterwards in every case, so callbacks must not keep or return it.
			return stmtCallBack.doInStatement(stmt);
		} finally {
			DBUtils.closeStatement(stmt);
			stmt = null;
		}
	}

	/**
	 * 执行查询
	 * @param connection 连接
	 * @param dialect 方言
	 * @param select 查询语句
	 * @param extractor 结果集分解器
	 * @return Object
	 * @throws Exception 
	 */
	public static Object executeQuery(Connection connection, Dialect dialect, Select select, ResultSetExtractor extractor) throws Exception {
		if (connection == null || dialect == null) {
			throw new RuntimeException("No Connection or dialect!");
		}
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			// The dialect is applied before the statement is built, so the generated SQL matches
			// the database behind this connection.
			pstmt = ((Select)select.applyDialect(dialect)).createPreparedStatement(connection);
			rs = pstmt.executeQuery();
			return extractor.extractData(rs);
		} finally {
			// The result set is closed before its statement, the order JDBC expects.
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(pstmt);
		}
	}

	/**
	 * 执行insert语句，fetchIdentity参数用于确定insert是否有返回对象，一般主键是int,long等数字类型
	 * @param connection 连接
	 * @param dialect 方言
	 * @param insert Insert对象
	 * @param fetchIdentity 插入记录主键是否由数据库返回
	 * @return Serializable
	 * @throws Exception 
	 */
	public static Serializable execute(Connection connection, Dialect dialect, Insert insert, boolean fetchIdentity) throws Exception {
		PreparedStatement pstmt = null;
		Serializable result = null;
		try {
			// The dialect-applied copy replaces the parameter, so the later table-name lookup
			// reads from the same object that produced the SQL.
			insert = (Insert) insert.applyDialect(dialect);
			pstmt = insert.createPreparedStatement(connection);

			if (pstmt == null) {
				throw new RuntimeException("Can not create statement from connection!");
			}
			
			pstmt.executeUpdate();
			// The identity query runs on the same connection right after the insert; a database
			// that reports the last identity per connection depends on that, so no other statement
			// may run in between.
			if (fetchIdentity) {
				PreparedStatement identifyPstmt = null;
				try {
					// The key column is always taken as "id" with type BIGINT, and the value is
					// read back as Long.
					String identSelectString = dialect.getIdentitySelectString(insert.getTable().getName(), "id", Types.BIGINT);

					identifyPstmt = connection.prepareStatement(identSelectString);
					result = getIdentifier(identifyPstmt.executeQuery(),
							Long.class);
				} finally {
					DBUtils.closeStatement(identifyPstmt);
				}
			}

		} finally {
			DBUtils.closeStatement(pstmt);
		}

		return result;
	}

	/**
	 * 执行创建表、删除表、外键删除与加载等DDL语句
	 * @param connection 连接
	 * @param dialect 方言
	 * @param dml DDL语句对象
	 */
	public static void execute(Connection connection, Dialect dialect, DML dml) throws Exception {
		execute(connection, dialect, dml, false);
	}

	/**
	 * 执行DDL语句
	 * @param connection 连接
	 * @param dialect 方言
	 * @param dml DML语句
	 * @param executeUpdate true执行update，false执行exec
	 * @return 如果executeUpdate: 更新记录数, 其它返回-1
	 * @throws Exception 
	 */
	private static int execute(Connection connection, Dialect dialect, DML dml, boolean executeUpdate) throws Exception {
		PreparedStatement pstmt = null;
		
		try {
			pstmt = dml.applyDialect(dialect).createPreparedStatement(connection);
			if (pstmt == null) {
				throw new RuntimeException("Can not create statement from connection!");
			}
			if (executeUpdate) {
				return pstmt.executeUpdate();
			}
			else {
				pstmt.execute();
			}
		} finally {
			DBUtils.closeStatement(pstmt);
		}
		
		// Only reached when executeUpdate is false, so -1 means "no count", never zero rows.
		return -1;
	}
	
	/**
	 * 执行删除操作
	 * @param connection 连接
	 * @param dialect 针对不同数据库
	 * @param delete 删除语句
	 * @return int
	 * @throws Exception 
	 */
	public static int executeDelete(Connection connection, Dialect dialect, Delete delete) throws Exception{
		return execute(connection, dialect, delete, true);
	}
		
	
	/**
	 * 执行更新操作
	 * @param connection 连接
	 * @param dialect 针对不同数据库
	 * @param update 更新语句
	 * @return int
	 * @throws Exception 
	 */
	public static int executeUpdate(Connection connection, Dialect dialect, Update update) throws Exception{
		return execute(connection, dialect, update, true);
	}
	
	/**
	 * Reads the first column of the first row; an empty result set throws rather than returning
	 * null.
	 */
	private static Serializable getIdentifier(ResultSet rs, Class type) throws SQLException {
		if (!rs.next()) {
			throw new RuntimeException("No Idetity");
		}
		if (type == Long.class)	return new Long(rs.getLong(1));
		if (type == Integer.class)	return new Integer(rs.getInt(1));
		if (type == Short.class)	return new Short(rs.getShort(1));
		if (type == String.class)	return rs.getString(1);
		// Any type other than Long, Integer, Short or String is rejected.
		throw new RuntimeException("this id generator generates long, integer, short or string");
	}
	

}
