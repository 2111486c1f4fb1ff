package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * 主键字段与列的映射; 默认由数据库自增产生.
 */
public class PrimaryKeyFCMapper extends FieldColumnMapper {
	private boolean selfIncrease = true;

	public PrimaryKeyFCMapper(String fieldName, int type, ColumnSize columnSize) {
		this(fieldName, type, fieldName, columnSize, false, true);
	}

	public PrimaryKeyFCMapper(String fieldName, int type, ColumnSize columnSize, boolean allowNull, boolean selfIncrease) {
		this(fieldName, type, fieldName, columnSize, allowNull, selfIncrease);
	}

	public PrimaryKeyFCMapper(String fieldName, int type, String columnName, ColumnSize columnSize, boolean allowNull, boolean selfIncrease) {
		super(fieldName, type, columnName, columnSize, allowNull, null);
		this.selfIncrease = selfIncrease;
	}

	public boolean isPrimaryKey() {
		return true;
	}

	public boolean isSelfIncrease() {
		return selfIncrease;
	}
}
