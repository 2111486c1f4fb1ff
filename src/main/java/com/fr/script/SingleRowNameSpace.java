package com.fr.script;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;

/**
 * 数据集某一行的名字空间: 列名(或#n, 第n列, 从1开始)给出该行这一列的值, $$$给出当前值.
 * 行号不在数据集范围内时列名都没有值.
 */
public class SingleRowNameSpace extends AbstractNameSpace {
	private DataModel dataModel;
	private int rowIndex;
	private Object currentValue;

	public SingleRowNameSpace(DataModel dataModel, int rowIndex, Object currentValue) {
		this.dataModel = dataModel;
		this.rowIndex = rowIndex;
		this.currentValue = currentValue;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public void setCurrentValue(Object currentValue) {
		this.currentValue = currentValue;
	}

	public Object getVariable(Object name, Calculator calculator) {
		if (!(name instanceof String)) {
			return null;
		}
		String columnName = (String) name;
		if (CurrentValueNameSpace.CURRENT_VALUE.equals(columnName)) {
			return currentValue;
		}
		if (dataModel == null || rowIndex < 0) {
			return null;
		}
		try {
			if (rowIndex >= dataModel.getRowCount()) {
				return null;
			}
			int column = columnIndex(columnName);
			return column < 0 ? null : dataModel.getValueAt(rowIndex, column);
		} catch (TableDataException e) {
			FRContext.getLogger().error(e.getMessage(), e);
			return null;
		}
	}

	private int columnIndex(String columnName) throws TableDataException {
		int columnCount = dataModel.getColumnCount();
		if (columnName.matches("^#\\d+$")) {
			int column = Integer.parseInt(columnName.substring(1)) - 1;
			return column < columnCount ? column : -1;
		}
		for (int i = 0; i < columnCount; i++) {
			if (ComparatorUtils.tableDataColumnNameEquals(columnName, dataModel.getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}
}
