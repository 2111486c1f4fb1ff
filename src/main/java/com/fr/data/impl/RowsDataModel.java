package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;

/**
 * 由另一个数据模型中指定的若干行组成的数据模型, 第i行为原模型的第rows[i]行.
 */
public class RowsDataModel extends AbstractDataModel {
	private DataModel dataModel;
	private int[] rows;

	public RowsDataModel(DataModel dataModel, int[] rows) {
		this.dataModel = dataModel;
		this.rows = rows == null ? new int[0] : rows;
	}

	public int getColumnCount() throws TableDataException {
		return dataModel.getColumnCount();
	}

	public String getColumnName(int columnIndex) throws TableDataException {
		return dataModel.getColumnName(columnIndex);
	}

	public int getRowCount() throws TableDataException {
		return rows.length;
	}

	public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
		return dataModel.getValueAt(rows[rowIndex], columnIndex);
	}

	/**
	 * 原模型由别处管理, 这里不释放
	 */
	public void release() throws Exception {
	}
}
