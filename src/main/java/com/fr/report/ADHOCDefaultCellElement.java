/*
 * A concrete ad hoc query cell that adds no state to ADHOCCellElement. Its shorter constructors
 * chain to the full one with a 1x1 span and a null value.
 */
package com.fr.report;

/**
 * 即席查询中的默认表格元素
 */
public class ADHOCDefaultCellElement extends ADHOCCellElement {
	public ADHOCDefaultCellElement(int column, int row, String cellIndex) {
		this(column, row, null, cellIndex);
	}

	public ADHOCDefaultCellElement(int column, int row, Object value, String cellIndex) {
		this(column, row,  1, 1, null, cellIndex);
	}

	public ADHOCDefaultCellElement(int column, int row, int columnSpan, int rowSpan, Object value, String cellIndex) {
		super(column, row, columnSpan, rowSpan, value, cellIndex);
	}
}
