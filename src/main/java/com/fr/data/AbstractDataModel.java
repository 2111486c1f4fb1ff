package com.fr.data;

/**
 * DataModel的基类：行是否存在由行数判断.
 */
public abstract class AbstractDataModel implements DataModel {

	/**
	 * rowIndex在[0, getRowCount())之间时存在该行
	 */
	public boolean hasRow(int rowIndex) throws TableDataException {
		return rowIndex >= 0 && rowIndex < getRowCount();
	}
}
