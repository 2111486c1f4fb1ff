package com.fr.data.dao;

/**
 * 创建DAO管理器.
 */
public class DAOManagerFactory {
	private DAOManagerFactory() {
	}

	/**
	 * 按属性创建JDBC的DAO管理器
	 */
	public static JDBCDAOManager createJDBCDAOManager(JdbcDaoProperties properties) {
		return new JDBCDAOManager(properties.createDataBaseConnection(), properties.getAllObjTableMappers());
	}
}
