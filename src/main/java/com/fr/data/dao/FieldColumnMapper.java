package com.fr.data.dao;

import com.fr.data.core.db.tableObject.Column;
import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * 对象的一个字段与表的一列之间的映射. 列名为null的映射(关系映射)不对应表中的列.
 */
public abstract class FieldColumnMapper {
	protected String fieldName;
	protected int type;
	protected String columnName;
	protected ColumnSize columnSize;
	protected boolean allowNull = true;
	protected FCValueMapper valueMapper;

	protected FieldColumnMapper(String fieldName, int type, String columnName, ColumnSize columnSize, boolean allowNull, FCValueMapper valueMapper) {
		this.fieldName = fieldName;
		this.type = type;
		this.columnName = columnName;
		this.columnSize = columnSize == null ? new ColumnSize() : columnSize;
		this.allowNull = allowNull;
		this.valueMapper = valueMapper;
	}

	public String getFieldName() {
		return fieldName;
	}

	/**
	 * 列的SQL类型(java.sql.Types)
	 */
	public int getType() {
		return type;
	}

	public String getColumnName() {
		return columnName;
	}

	public ColumnSize getColumnSize() {
		return columnSize;
	}

	public boolean isPrimaryKey() {
		return false;
	}

	public boolean isForeignKey() {
		return false;
	}

	/**
	 * 列是否由数据库自增
	 */
	public boolean isSelfIncrease() {
		return false;
	}

	/**
	 * 通过关系表间接关联的类, 没有时为null
	 */
	public Class[] getIndirectRelatedClass() {
		return null;
	}

	/**
	 * 字段值转为写入数据库的值
	 */
	public Object field2Value(Object fieldValue, DAOSession session) throws Exception {
		return valueMapper == null ? fieldValue : valueMapper.field2Value(fieldValue);
	}

	/**
	 * 数据库中读出的值转为字段值, 空值仍为空
	 */
	public Object value2Field(Object value, DAOSession session) throws Exception {
		return valueMapper == null || value == null ? value : valueMapper.value2Field(value);
	}

	/**
	 * 建表时该字段对应的列
	 */
	public Column createTableColumn() {
		if (columnName == null) {
			return null;
		}
		return new Column(columnName, type, columnSize, null, allowNull && !isPrimaryKey(), isPrimaryKey(), isSelfIncrease());
	}

	public String toString() {
		return fieldName + "<->" + columnName;
	}
}
