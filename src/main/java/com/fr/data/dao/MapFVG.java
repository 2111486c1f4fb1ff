package com.fr.data.dao;

import java.util.Map;

/**
 * 从Map中按字段名取值, 没有的字段为null.
 */
public class MapFVG implements FieldValueGetter {
	private Map map;

	public MapFVG(Map map) {
		this.map = map;
	}

	public Object getFieldValue(String fieldName) {
		return map == null ? null : map.get(fieldName);
	}
}
