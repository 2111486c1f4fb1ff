package com.fr.data.dao;

import com.fr.data.core.db.tableObject.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * 唯一键: 取值组合不能重复的若干列.
 */
public class UniqueKey {
	private List columnList = new ArrayList();

	public UniqueKey() {
	}

	public void addColumn(Column column) {
		if (column != null) {
			columnList.add(column);
		}
	}

	public int getColumnCount() {
		return columnList.size();
	}

	public Column getColumn(int index) {
		return (Column) columnList.get(index);
	}
}
