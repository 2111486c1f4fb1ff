package com.fr.report;

/**
 * 即席查询中的运算结果
 */
public class ADHOCCalCellElement extends ADHOCCellElement {
	/**
	 * Column name in the ad hoc query; it is kept apart from cellIndex, although the shorter
	 * constructors use it for both.
	 */
	private String colName;
    /**
     * The column name is also used as cellIndex.
     */
    public ADHOCCalCellElement(int column, int row, String colName) {
        this(column, row, null, colName, colName);
    }
	
	public ADHOCCalCellElement(int column, int row, String colName,  String cellIndex) {
        this(column, row, null, colName, cellIndex);
	}

	/**
	 * Keeps the value and uses the column name as cellIndex.
	 */
	public ADHOCCalCellElement(int column, int row, Object value, String colName) {
		this(column, row, value, colName,  colName);
	}
	
	/**
	 * @param column 列
	 * @param row 行
	 * @param value 值
	 * @param colName 即席查询中的列名
	 * @param cellIndex 在模板中的位置
	 */
	public ADHOCCalCellElement(int column, int row, Object value, String colName,  String cellIndex) {
	    super(column, row, value, cellIndex);
	    this.setColName(colName);
	}
	
	
    /**
     * 取得列名
     * @return 列名
     */
	public String getColName() {
		return colName;
	}

    /**
     * 设置列名
     * @param columnName 列名
     */
	public void setColName(String columnName) {
		this.colName = columnName;
	}
}
