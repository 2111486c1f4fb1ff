package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * 多对一的外键: 多行可以关联同一个对象.
 */
public class MToOForeignFCMapper extends ForeignKeyFCMapper {

	public MToOForeignFCMapper(String fieldName, int type, String columnName, ColumnSize columnSize, boolean allowNull, Class relatedClass, boolean delCascade) {
		super(fieldName, type, columnName, columnSize, allowNull, relatedClass, delCascade);
	}
}
