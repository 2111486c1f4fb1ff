package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;

import java.util.ArrayList;
import java.util.List;

/**
 * 把多个数据模型的行依次连起来的数据模型. 列以第一个模型为准, 列数取各模型中最多的;
 * 某模型没有的列取值为null.
 */
public class UnionDataModel extends AbstractDataModel {
	private List dataModels;

	public UnionDataModel(List dataModels) {
		this.dataModels = dataModels == null ? new ArrayList() : dataModels;
	}

	public int getColumnCount() throws TableDataException {
		int count = 0;
		for (int i = 0; i < dataModels.size(); i++) {
			count = Math.max(count, ((DataModel) dataModels.get(i)).getColumnCount());
		}
		return count;
	}

	public String getColumnName(int columnIndex) throws TableDataException {
		for (int i = 0; i < dataModels.size(); i++) {
			DataModel dm = (DataModel) dataModels.get(i);
			if (columnIndex < dm.getColumnCount()) {
				return dm.getColumnName(columnIndex);
			}
		}
		return null;
	}

	public int getRowCount() throws TableDataException {
		int count = 0;
		for (int i = 0; i < dataModels.size(); i++) {
			count += ((DataModel) dataModels.get(i)).getRowCount();
		}
		return count;
	}

	public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
		int row = rowIndex;
		for (int i = 0; i < dataModels.size(); i++) {
			DataModel dm = (DataModel) dataModels.get(i);
			int count = dm.getRowCount();
			if (row < count) {
				return columnIndex < dm.getColumnCount() ? dm.getValueAt(row, columnIndex) : null;
			}
			row -= count;
		}
		return null;
	}

	public void release() throws Exception {
		for (int i = 0; i < dataModels.size(); i++) {
			((DataModel) dataModels.get(i)).release();
		}
	}
}
