package com.fr.data.dao;

import com.fr.data.core.db.dml.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的排序: 按加入的顺序依次以各字段排序.
 */
public class SortInfo {
	private List fieldNameList = new ArrayList();
	private List ascList = new ArrayList();

	public SortInfo() {
	}

	/**
	 * 加入一个排序字段
	 */
	public void addSortInfo(String fieldName, boolean isAsc) {
		fieldNameList.add(fieldName);
		ascList.add(Boolean.valueOf(isAsc));
	}

	/**
	 * 把排序加到查询上, 映射中没有的字段被忽略
	 */
	public void createOrderBy(Select select, ObjectTableMapper mapper) {
		for (int i = 0, len = fieldNameList.size(); i < len; i++) {
			String columnName = mapper.findColumnNameByFieldName((String) fieldNameList.get(i));
			if (columnName != null) {
				select.addOrderBy(columnName, ((Boolean) ascList.get(i)).booleanValue());
			}
		}
	}
}
