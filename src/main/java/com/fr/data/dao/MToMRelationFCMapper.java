package com.fr.data.dao;

/**
 * 多对多的关系: 存放在本类与关联类的关系表中.
 */
public class MToMRelationFCMapper extends RelationFCMapper {
	private Class relatedClass;

	public MToMRelationFCMapper(String fieldName, Class relatedClass) {
		super(fieldName);
		this.relatedClass = relatedClass;
	}

	public boolean isDirectRelated() {
		return false;
	}

	public Class[] getIndirectRelatedClass() {
		return new Class[]{relatedClass};
	}
}
