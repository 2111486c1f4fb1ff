package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * 外键字段与列的映射: 列中存放关联类对象的主键. 字段可以是关联对象或它的主键.
 */
public abstract class ForeignKeyFCMapper extends FieldColumnMapper {
	private Class relatedClass;
	private boolean delCascade;

	protected ForeignKeyFCMapper(String fieldName, int type, String columnName, ColumnSize columnSize, boolean allowNull, Class relatedClass, boolean delCascade) {
		super(fieldName, type, columnName, columnSize, allowNull, null);
		this.relatedClass = relatedClass;
		this.delCascade = delCascade;
	}

	public boolean isForeignKey() {
		return true;
	}

	/**
	 * 关联的类
	 */
	public Class getRelatedClass() {
		return relatedClass;
	}

	/**
	 * 删除关联对象时是否级联删除本行
	 */
	public boolean isDelCascade() {
		return delCascade;
	}

	/**
	 * 级联的方式, 0 为删除本行
	 */
	public int getCascadeType() {
		return 0;
	}

	/**
	 * 关联对象写为它的主键
	 */
	public Object field2Value(Object fieldValue, DAOSession session) throws Exception {
		if (fieldValue instanceof DAOBean) {
			return new Long(((DAOBean) fieldValue).getId());
		}
		if (fieldValue instanceof Number) {
			return new Long(((Number) fieldValue).longValue());
		}
		return fieldValue;
	}
}
