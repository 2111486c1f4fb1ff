package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.data.TableDataException;

/**
 * 共享同一个数据库结果的数据模型: 取值都交给共享的模型,
 * 释放时只解除自己的注册, 没有人再用时才真正释放共享的模型.
 */
public class SharedDBDataModel extends AbstractDataModel {
	private AbstractDBDataModel dbDataModel;

	public SharedDBDataModel(AbstractDBDataModel dbDataModel) {
		this.dbDataModel = dbDataModel;
	}

	public int getColumnCount() throws TableDataException {
		return dbDataModel.getColumnCount();
	}

	public String getColumnName(int columnIndex) throws TableDataException {
		return dbDataModel.getColumnName(columnIndex);
	}

	public boolean hasRow(int rowIndex) throws TableDataException {
		return dbDataModel.hasRow(rowIndex);
	}

	public int getRowCount() throws TableDataException {
		return dbDataModel.getRowCount();
	}

	public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
		return dbDataModel.getValueAt(rowIndex, columnIndex);
	}

	public void release() throws Exception {
		dbDataModel.unRegister(this);
		dbDataModel.tryDestroy();
	}
}
