package com.fr.report;

import java.io.Serializable;
import java.util.Iterator;

/**
 * 单元格集合: 按行列存放Cell, 合并的Cell占据它所跨的全部格子.
 */
public interface CellCase extends Cloneable, Serializable {
    /**
     * 启用缓存.
     */
    void toCache(int bufferSize, int cacheSize, boolean statisEnabled);

    /**
     * 释放缓存.
     */
    void releaseCache();

    /**
     * 所有Cell的迭代器.
     */
    Iterator cellIterator();

    /**
     * 与指定区域相交的Cell的迭代器.
     */
    Iterator intersect(int leftCol, int topRow, int width, int height);

    /**
     * 某一列的Cell的迭代器.
     */
    Iterator getColumn(int col);

    /**
     * 某一行的Cell的迭代器.
     */
    Iterator getRow(int row);

    int getRowCount();

    int getColumnCount();

    /**
     * 加入一个Cell, mergeRemove为true时先移除被它覆盖的Cell.
     */
    void add(Cell cell, boolean mergeRemove);

    Cell get(int col, int row);

    Cell removeCell(int col, int row);

    void clear();

    void insertColumn(int index);

    void insertRow(int index);

    int removeColumn(int column);

    int removeRow(int row);

    /**
     * 重新计算行数和列数.
     */
    void recalculate();

    Object clone() throws CloneNotSupportedException;
}
