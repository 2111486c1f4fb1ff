package com.fr.data.dao;

/**
 * 表创建后执行的数据初始化工作.
 */
public interface DataInitJob {
	/**
	 * 初始化数据
	 * @param session 会话
	 * @param firstInit 表是否刚刚创建
	 */
	public void initData(DAOSession session, boolean firstInit) throws Exception;

	/**
	 * 初始化失败时的提示
	 */
	public String errorInfo();
}
