/*
 * Adds no state to ADHOCFilterAndGroupCellElement, so it differs from its parent only by type. Its
 * constructors chain the same way, handing a 1x1 span and a null value up to the parent.
 */
package com.fr.report;

/**
 * 表示即席查询中过滤分组面板上的结果列。
 */
public class ADHOCFilterAndGroupResultCellElement extends ADHOCFilterAndGroupCellElement {
    public ADHOCFilterAndGroupResultCellElement(int column, int row, String cellIndex) {
        this(column, row, null, cellIndex);
    }

    public ADHOCFilterAndGroupResultCellElement(int column, int row, Object value, String cellIndex) {
        this(column, row,1, 1, null, cellIndex);
    }

    public ADHOCFilterAndGroupResultCellElement(int column, int row, int columnSpan, int rowSpan, Object value, String cellIndex) {
        super(column, row, columnSpan, rowSpan, value, cellIndex);
    }
}
