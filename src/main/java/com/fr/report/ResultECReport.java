package com.fr.report;

import java.util.Map;

import com.fr.script.Calculator;

/**
 * 由单元格组成的结果报表.
 */
public interface ResultECReport extends ResultReport, ECReport, ResultElementCase {

    /**
     * 报表中的第index个结果块, 没有时返回null.
     */
    ResultBlock getResultBlock(int index);

    /**
     * 结果报表自身即是报表, 由单元格组成; 缺省时不能加入或移除单元格, 也不能按新的计算器重新计算.
     */
    default Report getReport() {
        return this;
    }

    default void setReport(Report report) {
        throw new UnsupportedOperationException();
    }

    default boolean isCells() {
        return true;
    }

    default void addCellElement(CellElement cellElement) {
        throw new UnsupportedOperationException();
    }

    default void addCellElement(CellElement cellElement, boolean override) {
        throw new UnsupportedOperationException();
    }

    default boolean removeCellElement(CellElement cellElement) {
        throw new UnsupportedOperationException();
    }

    default Calculator prepare4Recalculate(Map parameterMap) {
        throw new UnsupportedOperationException();
    }

    default void recalculate(Calculator calculator) {
        throw new UnsupportedOperationException();
    }
}
