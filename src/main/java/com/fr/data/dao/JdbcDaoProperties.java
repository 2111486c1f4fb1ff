package com.fr.data.dao;

import com.fr.data.impl.JDBCDatabaseConnection;

/**
 * 创建JDBC DAO管理器所需的属性: 数据库连接与所有对象的映射.
 */
public interface JdbcDaoProperties {
	/**
	 * 数据库连接
	 */
	public JDBCDatabaseConnection createDataBaseConnection();

	/**
	 * 所有对象与表的映射
	 */
	public ObjectTableMapper[] getAllObjTableMappers();
}
