package com.fr.data;

/**
 * 数据集的行列模型：按行号与列号取值.
 */
public interface DataModel {
	/**
	 * 没有行也没有列的数据模型
	 */
	public static final DataModel EMPTY_DATAMODEL = new AbstractDataModel() {
		public int getColumnCount() {
			return 0;
		}

		public String getColumnName(int columnIndex) {
			return null;
		}

		public int getRowCount() {
			return 0;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			return null;
		}

		public void release() throws Exception {
		}
	};

	/**
	 * 返回列数
	 */
	public int getColumnCount() throws TableDataException;

	/**
	 * 返回列名
	 */
	public String getColumnName(int columnIndex) throws TableDataException;

	/**
	 * 是否存在第rowIndex行
	 */
	public boolean hasRow(int rowIndex) throws TableDataException;

	/**
	 * 返回行数
	 */
	public int getRowCount() throws TableDataException;

	/**
	 * 返回某行某列的值
	 */
	public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;

	/**
	 * 释放所占的资源
	 */
	public void release() throws Exception;
}
