package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;

/**
 * Insert与Update的共同部分: 要写入的列(列名, 类型, 值).
 */
public abstract class InsertOrUpdate extends AbstractDML {
	private List columnNameList = new ArrayList();
	private List columnTypeList = new ArrayList();
	private List columnValueList = new ArrayList();

	public InsertOrUpdate(Table table, Dialect dialect) {
		super(table, dialect);
	}

	/**
	 * 加入一列; 同名列再次加入时替换原来的类型与值
	 */
	public void addColumn(String columnName, int columnType, Object columnValue) {
		int index = columnNameList.indexOf(columnName);
		if (index >= 0) {
			columnTypeList.set(index, new Integer(columnType));
			columnValueList.set(index, columnValue);
			return;
		}
		columnNameList.add(columnName);
		columnTypeList.add(new Integer(columnType));
		columnValueList.add(columnValue);
	}

	public int getColumnCount() {
		return columnNameList.size();
	}

	public String getColumnName(int index) {
		return (String) columnNameList.get(index);
	}

	public int getColumnType(int index) {
		return ((Integer) columnTypeList.get(index)).intValue();
	}

	public Object getColumnValue(int index) {
		return columnValueList.get(index);
	}

	/**
	 * 是否为更新语句
	 */
	public abstract boolean isUpdate();

	public Object clone() throws CloneNotSupportedException {
		InsertOrUpdate cloned = (InsertOrUpdate) super.clone();
		cloned.columnNameList = new ArrayList(columnNameList);
		cloned.columnTypeList = new ArrayList(columnTypeList);
		cloned.columnValueList = new ArrayList(columnValueList);
		return cloned;
	}
}
