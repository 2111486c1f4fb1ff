package com.fr.data.core.db.tableObject;

import com.fr.base.FRContext;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个模块所用的所有表: 按tableObjectList的顺序建表, 按droptableList的顺序删表
 * (droptableList为空时按建表的逆序).
 */
public abstract class AbstractModuleTables {
	protected List/*<TableObject>*/ tableObjectList = new ArrayList();
	protected List/*<TableObject>*/ droptableList = new ArrayList();

	public AbstractModuleTables() {
		initTableObjectList();
	}

	/**
	 * 放入该模块的表
	 */
	protected abstract void initTableObjectList();

	/**
	 * 创建不存在的表
	 */
	public void generatorModuleTables(Connection conn) {
		for (int i = 0, len = tableObjectList.size(); i < len; i++) {
			((TableObject) tableObjectList.get(i)).createTable(conn);
		}
	}

	/**
	 * 删除该模块的表, 某张表删除失败时记录后继续
	 */
	public void removeModuleTables(Connection conn) {
		List list = droptableList;
		if (list.isEmpty()) {
			list = new ArrayList(tableObjectList);
			java.util.Collections.reverse(list);
		}
		for (int i = 0, len = list.size(); i < len; i++) {
			try {
				((TableObject) list.get(i)).dropTable(conn);
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}
	}
}
