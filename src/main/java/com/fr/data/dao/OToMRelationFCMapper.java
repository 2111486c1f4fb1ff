package com.fr.data.dao;

/**
 * 一对多的关系: 多个关联对象的外键列指向本对象.
 */
public class OToMRelationFCMapper extends DirectRelationFCMapper {

	public OToMRelationFCMapper(String fieldName, Class relatedClass, String relatedColumnName) {
		super(fieldName, relatedClass, relatedColumnName);
	}
}
