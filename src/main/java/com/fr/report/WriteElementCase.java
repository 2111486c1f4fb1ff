package com.fr.report;

/**
 * 填报结果中的单元格集合.
 */
public interface WriteElementCase extends ResultElementCase {

    /**
     * 指定位置的填报单元格, 没有时返回null.
     */
    WriteCellElement getWriteCellElement(int column, int row);
}
