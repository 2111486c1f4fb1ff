package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Database-specific SQL generation and metadata access; each connection type supplies an
 * implementation.
 */
public interface Dialect {

	/**
	 * 获得默认的 fetch_size
	 * 
	 * @return fetch_size
	 */
	public int getFetchSize();

	/**
	 * 将 name 转化为 SQL 标识符
	 * 
	 * @param name
	 *            列名
	 * @return 标识符
	 */
	public String column2SQL(String name);

	/**
	 * 用sql的type名称代替java定义
	 * 
	 * @param type
	 *            JDBC 类型
	 * @param length
	 *            长度
	 * @return sql的类型名称
	 */
	public String columnType2SQL(int type, String length);

	/**
	 * 将 table 转化为 SQL 标识符
	 * 
	 * @param table
	 *            表名
	 * @return 表的标识符
	 */
	public String table2SQL(Table table);

	/**
	 * 获得底层数据库的所有架构
	 * 
	 * @param conn
	 *            联接
	 * 
	 * @return 所有的架构名
	 */
	public String[] getSchemas(Connection conn) throws Exception;

	/**
	 * 获取指定架构下的所有表或者存储过程.
	 * 
	 * @param conn
	 *            联接
	 * @param schema
	 *            架构
	 * @param containProcedure
	 *            如果架构中包含存储过程，是否获取存储过程
	 * @return 表集合
	 */
	public List getTableProcedure(Connection conn, String schema,
			boolean containProcedure) throws Exception;

	/**
	 * 生成序列的SQL
	 * 
	 * @param conn
	 *            用来生成序列的连接，用来检查表是否存在, 如果表存在;只产生修改表的sql
	 * @param dbschema
	 *            架构
	 * @param table
	 *            表名
	 * @param column
	 *            原先产生的建表的sql
	 * @return 添加了identity定义的sql
	 */
	public String createSequence(Connection conn, String dbschema, String table,
			String column);

	/**
	 * 给指定表对应的序列，返回当前值的select sql语句
	 * 
	 * @param table
	 *            表名
	 * @param column
	 *            序列的字段
	 * @param type
	 *            类型
	 * @return 该序列的当前值得select语句
	 * @throws Exception
	 *             转换异常
	 */
	public String getIdentitySelectString(String table, String column, int type)
			throws Exception;

	/**
	 * 将conn的自动提交属性设置为 autoCommit
	 * 
	 * @param conn
	 *            连接
	 * @param autoCommit
	 *            是否自动commit
	 */
	public void setAutoCommit(Connection conn, boolean autoCommit)
			throws SQLException;

	/**
	 * 是否支持带分页的SQL <br>
	 * 如果这个方法返回true那么getLimitString方法必须正确实现 <br>
	 * 
	 * @return 是或否
	 */
	public boolean supportsLimit();

	/**
	 * 是否支持带分页的SQL
	 * 
	 * @return 是或否
	 */
	public boolean supportsLimitOffset();

	/**
	 * 带分页功能的SQL语句
	 * 
	 * @param sql
	 *            原sql语句
	 * @param offset
	 *            起始位置（0 - N）
	 * @param limit
	 *            总的纪录数
	 * @return 带分页功能的SQL语句
	 */
	public String getLimitString(String sql, int offset, int limit);

	/**
	 * 返回一个可以求出SQL的纪录总的纪录数的SQL语句（使用select count()的方法）
	 * 
	 * @param sql
	 *            原SQL语句
	 * @return 返回一个可以求出SQL的纪录总的纪录数的SQL语句(使用select count()的方法)
	 */
	public String getCountSql(String sql);

	/**
	 * 判断是否是年数据
	 * 
	 * @param conn
	 *            连接
	 * @param table
	 *            表
	 * @param year
	 *            字段
	 * @return 是否是年
	 */
	public boolean isYearData(Connection conn, int fd, Table table, String year);

	/**
	 * 实现org.quartz.impl.jdbcjobstore.StdJDBCDelegate的子类
	 * 
	 * @return 类名
	 */
	public String quartzDelegateClass();

	/**
	 * 默认的连接校验sql
	 * 
	 * @return 校验sql
	 */
	public String defaultValidationQuery(Connection conn);

	/**
	 * 过程参数
	 * 
	 * @param connection
	 *            连接
	 * @param storeProc
	 *            过程名称
	 * @param schema
	 *            SCHEMA
	 * @return 参数列表
	 */
	public List getStoreProcedureDeclarationParameters(Connection connection,
			String storeProc, String schema);

	/**
	 * 构建SQLTypeHandlerFactory实例
	 * 
	 * @return SQLTypeHandlerFactory实例
	 */
	public SQLTypeHandlerFactory buildSQLTypeHandlerFactory();

	/**
	 * 判断是否在数据库创表时建级联删除关系
	 * 
	 * @return 是或否
	 */
	public boolean supportsCascadeDelete();

	/**
	 * 定义创建外键关系的sql语句，子类可覆盖此方法 Build a string sequence representing this Constraint.
	 * 
	 * @return The Build sequence representing this Constraint.
	 */
	public String buildForeignKeyString(String id_, String[] columns,
			String referenceTable, String[] refColumns,
			boolean isSelfReferential);

	/**
	 * Whether the dialect supports adding a unique constraint within the
	 * create or alter table syntax.
	 * 
	 * @return True if supported; false otherwise.
	 */
	public boolean supportsUniqueConstraintInCreateAlterTable();

	/**
	 * Check whether the JDBC driver supports the isUniqueViolationException and
	 * returns detailed information about the constraint violation.
	 * 
	 * @return True if the isUniqueViolationException is supported; false
	 *         otherwise.
	 */
	public boolean supportsUniqueViolationExceptionCheck();

	/**
	 * Check whether the specified SQLException has been thrown due to a unique
	 * constraint violation.
	 * 
	 * @param sqle
	 *            The SQLException thrown during JDBC calls.
	 * 
	 * @return True if the violation exception was thrown; false otherwise.
	 */
	public boolean isUniqueViolationException(SQLException sqle);

	/**
	 * 根据过程名称 返回过程内容
	 * 
	 * @param conn
	 *            连接
	 * @param procedure
	 *            过程名称
	 * @return 过程内容
	 */
	public String getStoreProcedureText(Connection conn, String procedure);

	/**
	 * 是否支持获取过程内容
	 * 
	 * @return 是或否
	 */
	public boolean isSupportFetchText();

	/**
	 * 从结果集中取值
	 * 
	 * @param v
	 *            原值
	 * @param type
	 *            值的 JDBC 类型
	 * @return 解析后的值
	 */
	public Object parseValue(Object v, int type);
}
