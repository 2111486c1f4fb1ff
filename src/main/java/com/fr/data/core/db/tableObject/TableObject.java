package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dml.Table;

import java.sql.Connection;

/**
 * 一张表的定义: 能检查、创建与删除该表.
 */
public interface TableObject {
	/**
	 * 返回表
	 */
	public Table getTable();

	/**
	 * 外键引用, 如 "T(A,B)", 没有时为null
	 */
	public String foreignReference();

	/**
	 * 检查约束, 没有时为null
	 */
	public String checkFilter();

	/**
	 * 该表是否存在且有定义的所有列
	 */
	public boolean checkExist(Connection connection);

	/**
	 * 不存在时创建该表
	 */
	public void createTable(Connection connection);

	/**
	 * 删除该表
	 */
	public void dropTable(Connection connection) throws Exception;
}
