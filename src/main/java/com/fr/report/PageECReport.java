package com.fr.report;

/**
 * 由单元格组成的分页结果报表.
 */
public interface PageECReport extends PageReport, ResultECReport {

    /**
     * 加入结果单元格.
     */
    void addCellElement(ResultCellElement cellElement);

    /**
     * 加入结果单元格.
     *
     * @param cellElement 单元格
     * @param override    是否先移除被它覆盖的单元格
     */
    void addCellElement(ResultCellElement cellElement, boolean override);

    /**
     * 移除结果单元格.
     */
    boolean removeCellElement(ResultCellElement cellElement);

    /**
     * 移除指定位置的结果单元格.
     */
    ResultCellElement removeResultCellElement(int column, int row);
}
