package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * 普通字段与列的映射; 没有给出列名时列名与字段名相同.
 */
public class CommonFieldColumnMapper extends FieldColumnMapper {

	public CommonFieldColumnMapper(String fieldName, int type, ColumnSize columnSize) {
		this(fieldName, type, fieldName, columnSize, true);
	}

	public CommonFieldColumnMapper(String fieldName, int type, ColumnSize columnSize, boolean allowNull) {
		this(fieldName, type, fieldName, columnSize, allowNull);
	}

	public CommonFieldColumnMapper(String fieldName, int type, String columnName, ColumnSize columnSize, boolean allowNull) {
		this(fieldName, type, columnName, columnSize, allowNull, null);
	}

	public CommonFieldColumnMapper(String fieldName, int type, String columnName, ColumnSize columnSize, boolean allowNull, FCValueMapper valueMapper) {
		super(fieldName, type, columnName, columnSize, allowNull, valueMapper);
	}
}
