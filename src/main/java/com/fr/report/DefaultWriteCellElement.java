package com.fr.report;

/**
 * 填报结果单元格.
 */
public class DefaultWriteCellElement extends AbstractWriteCellElement {

    public DefaultWriteCellElement() {
        super();
    }

    public DefaultWriteCellElement(int column, int row) {
        this(column, row, null);
    }

    public DefaultWriteCellElement(int column, int row, Object value) {
        this(column, row, 1, 1, value);
    }

    public DefaultWriteCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        super();
        this.setColumn(column);
        this.setRow(row);
        this.setColumnSpan(columnSpan);
        this.setRowSpan(rowSpan);
        this.setValue(value);
    }
}
