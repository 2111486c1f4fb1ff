/*
 * Abstract base for the ad hoc query cells: a DefaultTemplateCellElement that also carries a
 * cellIndex string. The shorter constructors chain to the full one, passing a null value and a 1x1
 * span. The full constructor lets the parent set position, span and value, and then stores
 * cellIndex.
 */
package com.fr.report;

/**
 * 即席查询中使用到的表格元素
 */
abstract public class ADHOCCellElement extends DefaultTemplateCellElement{
    private String cellIndex;

    public ADHOCCellElement(int column, int row, String cellIndex) {
        this(column, row, null, cellIndex);
    }

    public ADHOCCellElement(int column, int row, Object value, String cellIndex) {
        this(column, row, 1, 1, value, cellIndex);
    }
    
	public ADHOCCellElement(int column, int row, int columnSpan, int rowSpan, Object value, String cellIndex) {
		super(column, row, columnSpan, rowSpan, value);
		setCellIndex(cellIndex);
	}

	/**
     * 设置结果位置
     * @param cellIndex cellIndex
     */
    public void setCellIndex(String cellIndex) {
        this.cellIndex = cellIndex;
    }
    
    /**
     * 取得结果位置
     * @return 结果位置。
     */
    public String getCellIndex() {
        return this.cellIndex;
    }
}
