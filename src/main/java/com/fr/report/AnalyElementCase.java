package com.fr.report;

/**
 * 分析结果的单元格集合.
 */
public interface AnalyElementCase extends ResultElementCase {

    void addCellElement(AnalyCellElement cellElement);

    void addCellElement(AnalyCellElement cellElement, boolean override);

    boolean removeCellElement(AnalyCellElement cellElement);

    AnalyCellElement getAnalyCellElement(int column, int row);

    AnalyCellElement removeAnalyCellElement(int column, int row);
}
