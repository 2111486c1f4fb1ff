package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * 字段是另一个映射类的对象, 列中存放它的主键: 写入前先保存该对象, 读出时按主键装入.
 * 给出FCValueMapper时由它转换.
 */
public class CompatiableIDFCMapper extends FieldColumnMapper {
	private Class compatiableClass;

	public CompatiableIDFCMapper(Class compatiableClass, String fieldName, int type, String columnName, ColumnSize columnSize, boolean allowNull) {
		this(compatiableClass, fieldName, type, columnName, columnSize, allowNull, null);
	}

	public CompatiableIDFCMapper(Class compatiableClass, String fieldName, int type, String columnName, ColumnSize columnSize, boolean allowNull, FCValueMapper valueMapper) {
		super(fieldName, type, columnName, columnSize, allowNull, valueMapper);
		this.compatiableClass = compatiableClass;
	}

	/**
	 * 先保存对象, 再写入它的主键; 没有对象时写入-1
	 */
	public Object field2Value(Object fieldValue, DAOSession session) throws Exception {
		if (valueMapper != null) {
			return valueMapper.field2Value(fieldValue);
		}
		if (fieldValue == null) {
			return new Long(-1);
		}
		session.saveOrUpdate(fieldValue);
		return session.getPrimaryKeyValue(fieldValue);
	}

	/**
	 * 按主键装入对象, 主键为空或为负时为null
	 */
	public Object value2Field(Object value, DAOSession session) throws Exception {
		if (valueMapper != null) {
			return value == null ? null : valueMapper.value2Field(value);
		}
		if (!(value instanceof Number) || ((Number) value).longValue() < 0) {
			return null;
		}
		return session.load(compatiableClass, ((Number) value).longValue());
	}

	/**
	 * 删除字段所指的对象
	 */
	public void delete(Object fieldValue, DAOSession session) throws Exception {
		if (fieldValue != null) {
			session.delete(fieldValue);
		}
	}
}
