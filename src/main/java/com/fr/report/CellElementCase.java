package com.fr.report;

import com.fr.base.unit.UNIT;

import java.util.Iterator;

/**
 * 电子表格或单元格集合的数据定义
 */
public interface CellElementCase extends CellElementCaseGetter {  
    /**
     * 设置指定列的宽度.
     * @param col 列号
     * @param width 新的宽度
     */
    void setColumnWidth(int col, UNIT width);

    /**
     * 设置指定行的高度.
     * @param row \u884c\u53f7
     * @param height \u65b0\u7684\u9ad8\u5ea6
     */
    void setRowHeight(int row, UNIT height);

    /**
     * 插入一列.
     *
     * @param col 列号
     */
    void insertColumn(int col);

    /**
     * 插入一行.
     *
     * @param row 行号
     */
    void insertRow(int row);

    /**
     * 删除一列.
     *
     * @param col 列号
     */
    void removeColumn(int col);

    /**
     * 删除一行.
     *
     * @param row 行号
     */
    void removeRow(int row);

    /**
     * 设置指定单元格参数
     *
     * @param col   列号
     * @param row   行号
     * @param value 新的参数
     */
    void setCellValue(int col, int row, Object value);

    /**
     * 获得指定单元格参数
     *
     * @param col0 列号
     * @param row0 行号
     * @return 指定的数据
     */
    Object getCellValue(int col0, int row0);

    /**
     * 获得指定单元格
     *
     * @param col 列号
     * @param row 行号
     * @return 指定的单元格
     */
    CellElement getCellElement(int col, int row);

    /**
     * 得到某列的全部单元格
     *
     * @param col 列号
     * @return 某列的全部单元格
     */
    Iterator getColumn(int col);

    /**
     * 移除指定的单元格,将覆盖区域还原.
     *
     * @param col 单元格所在列
     * @param row 单元格所在行
     * @return 删除的单元格
     */
    CellElement removeCellElement(int col, int row);

    /**
     * 删除所有单元格.
     *
     */
    void removeAllCellElements();

    /**
     * 合并指定单元格
     *
     * @param col      列号
     * @param row      行号
     * @param colCount 列数
     * @param rowCount 行数
     */
    void merge(int col, int row, int colCount, int rowCount);

    /**
     * 交集单元格
     *
     * @param col1 左上列号
     * @param row1 左上行号
     * @param col2 列参数
     * @param row2 行参数
     * @return 交集块
     */
    Iterator intersect(int col1, int row1, int col2, int row2);
}
