package com.fr.report;

import com.fr.base.unit.FU;

import java.util.Iterator;

/**
 * CellElementCase只读接口.
 */
public interface CellElementCaseGetter {
    /**
     * 得到sheet的列数目.
     *
     * @return 列数目
     */
    int getColumnCount();

    /**
     * 得到sheet的行数目.
     *
     * @return 行数目
     */
    int getRowCount();

    /**
     * 全部单元格的迭代器.
     *
     * @return 全部单元格的迭代器
     */
    Iterator cellIterator();

    /**
     * 得到某行的全部单元格.
     *
     * @param row 行号
     * @return 某行的全部单元格
     */
    Iterator getRow(int row);

    /**
     * Column width as an FU unit value.
     */
    FU getColumnWidth(int col);

    FU getRowHeight(int row);
}
