package com.fr.data.core.db;

/**
 * 查询结果中一列的信息: 列名, SQL类型与数据库中的类型名.
 */
public class ColumnInformation {
	private String columnName;
	private int columnType;
	private String columnTypeName;

	public ColumnInformation(String columnName, int columnType, String columnTypeName) {
		this.columnName = columnName;
		this.columnType = columnType;
		this.columnTypeName = columnTypeName;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getColumnType() {
		return columnType;
	}

	public String toString() {
		return columnName + "[" + columnTypeName + "]";
	}
}
