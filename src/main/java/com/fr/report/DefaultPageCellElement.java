package com.fr.report;

/**
 * 分页结果单元格.
 */
public class DefaultPageCellElement extends AbstractInsertCellElement {

    public DefaultPageCellElement() {
        super();
    }

    public DefaultPageCellElement(int column, int row, Object value) {
        this(column, row, 1, 1, value);
    }

    public DefaultPageCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        super(column, row, columnSpan, rowSpan, value);
    }
}
