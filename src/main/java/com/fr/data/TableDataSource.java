package com.fr.data;

import com.fr.base.XMLable;

import java.util.Iterator;

/**
 * 按名字保存表数据的容器, 可读写XML.
 */
public interface TableDataSource extends XMLable {
	/**
	 * 表数据名的迭代器
	 */
	public Iterator getTableDataNameIterator();

	/**
	 * 返回名为name的表数据，没有时返回null
	 */
	public TableData getTableData(String name);

	/**
	 * 保存表数据，tableData为null时删除该名字
	 */
	public void putTableData(String name, TableData tableData);

	/**
	 * 重命名表数据
	 */
	public boolean renameTableData(String oldName, String newName);

	/**
	 * 删除表数据
	 */
	public void removeTableData(String name);

	/**
	 * 删除所有表数据
	 */
	public void clearAllTableData();

	public Object clone() throws CloneNotSupportedException;
}
