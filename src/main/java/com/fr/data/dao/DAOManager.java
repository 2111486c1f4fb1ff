package com.fr.data.dao;

/**
 * DAO管理器: 管理对象与表的映射, 检查与删除所需的表, 开启会话.
 */
public interface DAOManager {
	/**
	 * 开启一个会话
	 */
	public DAOSession startSession();

	/**
	 * 创建不存在的表与外键, 并初始化数据
	 */
	public void checkTables() throws Exception;

	/**
	 * 删除所有映射的表
	 */
	public void dropTables() throws Exception;
}
