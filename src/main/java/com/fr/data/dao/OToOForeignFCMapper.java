package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * 一对一的外键.
 */
public class OToOForeignFCMapper extends ForeignKeyFCMapper {

	public OToOForeignFCMapper(String fieldName, int type, String columnName, ColumnSize columnSize, boolean allowNull, Class relatedClass, boolean delCascade) {
		super(fieldName, type, columnName, columnSize, allowNull, relatedClass, delCascade);
	}
}
