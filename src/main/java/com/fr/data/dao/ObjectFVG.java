package com.fr.data.dao;

import com.fr.base.ReflectionUtils;

/**
 * 从对象的(私有)字段取值.
 */
public class ObjectFVG implements FieldValueGetter {
	private Object object;

	public ObjectFVG(Object object) {
		this.object = object;
	}

	public Object getFieldValue(String fieldName) throws Exception {
		return ReflectionUtils.getPrivateFieldValue(object, fieldName);
	}
}
