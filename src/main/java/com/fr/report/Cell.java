package com.fr.report;

/**
 * 单元格的位置与跨度.
 */
public interface Cell {
    /**
     * 返回列号.
     */
    int getColumn();

    /**
     * 设置列号.
     */
    void setColumn(int column);

    /**
     * 返回行号.
     */
    int getRow();

    /**
     * 设置行号.
     */
    void setRow(int row);

    /**
     * 返回所跨的列数.
     */
    int getColumnSpan();

    /**
     * 设置所跨的列数.
     */
    void setColumnSpan(int columnSpan);

    /**
     * 返回所跨的行数.
     */
    int getRowSpan();

    /**
     * 设置所跨的行数.
     */
    void setRowSpan(int rowSpan);
}
