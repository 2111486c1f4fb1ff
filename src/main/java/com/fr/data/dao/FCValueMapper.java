package com.fr.data.dao;

/**
 * 对象字段值与数据库列值之间的转换.
 */
public interface FCValueMapper {
	/**
	 * 字段值转为列值
	 */
	public Object field2Value(Object field);

	/**
	 * 列值转为字段值
	 */
	public Object value2Field(Object value);
}
