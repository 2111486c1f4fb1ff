package com.fr.data.core.db.dml;

/**
 * 排序列：列名与升降序.
 */
public class OrderBy {
	private String columnName;
	private boolean asc;

	public OrderBy(String columnName, boolean isAsc) {
		this.columnName = columnName;
		this.asc = isAsc;
	}

	public String getColumnName() {
		return columnName;
	}

	public boolean isAsc() {
		return asc;
	}
}
