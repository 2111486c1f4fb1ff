package com.fr.data.dao;

/**
 * 按字段名取值.
 */
public interface FieldValueGetter {
	public Object getFieldValue(String fieldName) throws Exception;
}
