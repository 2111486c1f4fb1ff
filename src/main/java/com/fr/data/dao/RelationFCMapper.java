package com.fr.data.dao;

/**
 * 关系映射: 字段是一组关联对象, 不对应本表的列.
 * 直接关系由关联类表中的外键列表示; 间接关系存放在由JDBCDAOManager生成的关系表中.
 */
public abstract class RelationFCMapper extends FieldColumnMapper {

	protected RelationFCMapper(String fieldName) {
		super(fieldName, java.sql.Types.NULL, null, null, true, null);
	}

	/**
	 * 是否为直接关系
	 */
	public abstract boolean isDirectRelated();
}
