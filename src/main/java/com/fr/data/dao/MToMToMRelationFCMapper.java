package com.fr.data.dao;

/**
 * 三方的多对多关系: 关系表的一行同时关联本对象与两个关联类的对象.
 */
public class MToMToMRelationFCMapper extends RelationFCMapper {
	private Class relatedClass1;
	private Class relatedClass2;

	public MToMToMRelationFCMapper(String fieldName, Class relatedClass1, Class relatedClass2) {
		super(fieldName);
		this.relatedClass1 = relatedClass1;
		this.relatedClass2 = relatedClass2;
	}

	public boolean isDirectRelated() {
		return false;
	}

	public Class[] getIndirectRelatedClass() {
		return new Class[]{relatedClass1, relatedClass2};
	}
}
