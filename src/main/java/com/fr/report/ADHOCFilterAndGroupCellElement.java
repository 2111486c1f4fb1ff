/*
 * A concrete ad hoc cell type that adds no state to ADHOCCellElement. Its shorter constructors
 * chain to the full one with a 1x1 span and a null value, and ADHOCFilterAndGroupResultCellElement
 * extends it.
 */
package com.fr.report;

/**
 * 即席查询界面上的过滤和分组面板用到的表格元素。
 */
public class ADHOCFilterAndGroupCellElement extends ADHOCCellElement {
    public ADHOCFilterAndGroupCellElement(int column, int row, String cellIndex) {
        this(column, row, null, cellIndex);
    }

    public ADHOCFilterAndGroupCellElement(int column, int row, Object value, String cellIndex) {
        this(column, row,1, 1, null, cellIndex);
    }

    public ADHOCFilterAndGroupCellElement(int column, int row, int columnSpan, int rowSpan, Object value, String cellIndex) {
        super(column, row, columnSpan, rowSpan, value, cellIndex);
    }
}
