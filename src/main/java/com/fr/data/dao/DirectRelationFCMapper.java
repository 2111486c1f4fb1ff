package com.fr.data.dao;

/**
 * 直接关系: 关联类的表中有一个外键列指向本对象.
 */
public class DirectRelationFCMapper extends RelationFCMapper {
	private Class relatedClass;
	private String relatedColumnName;

	public DirectRelationFCMapper(String fieldName, Class relatedClass, String relatedColumnName) {
		super(fieldName);
		this.relatedClass = relatedClass;
		this.relatedColumnName = relatedColumnName;
	}

	public boolean isDirectRelated() {
		return true;
	}

	/**
	 * 关联的类
	 */
	public Class getRelatedClass() {
		return relatedClass;
	}

	/**
	 * 关联类的表中指向本对象的外键列
	 */
	public String getRelatedColumnName() {
		return relatedColumnName;
	}
}
