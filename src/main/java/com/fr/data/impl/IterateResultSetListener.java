package com.fr.data.impl;

import com.fr.data.TableDataException;

/**
 * 遍历查询结果时各步骤的回调, 由AbstractDBDataModel.iterateResultSet调用.
 */
public abstract class IterateResultSetListener {

	/**
	 * 遍历开始前
	 */
	protected abstract void init();

	/**
	 * 取一行的值之前, 返回false时跳过该行
	 */
	protected abstract boolean beforeGetValuesbyRowIndex(int columnCount);

	/**
	 * 取得一列的值之后
	 */
	protected abstract void afterGetValueByColumnRowIndex(Object value, int columnIndex) throws TableDataException;

	/**
	 * 取某列的值出错时
	 */
	protected abstract void exceptionOnGetValueByColumnRowIndex(int columnIndex);

	/**
	 * 取完一行后是否已到最后一行而结束遍历, 默认为false
	 */
	protected boolean checkLastAndBreak() {
		return false;
	}

	/**
	 * 取完一行的值之后, 返回true时结束遍历
	 */
	protected abstract boolean afterGetValuesByRowIndex() throws TableDataException;

	/**
	 * 遍历完所有行之后
	 */
	protected abstract void afterIterator();
}
