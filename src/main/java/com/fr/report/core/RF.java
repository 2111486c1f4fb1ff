package com.fr.report.core;

import com.fr.report.CellElement;
import com.fr.report.Report;

/**
 * 一次公式执行的记录: 执行所在的报表和单元格.
 * ScriptUtils把它们收集在计算器的RES_FM_LIST属性里, 以便找出需要重算的报表.
 */
public class RF {
    private Report currentReport;
    private CellElement ce;

    public RF(Report currentReport, CellElement ce) {
        this.currentReport = currentReport;
        this.ce = ce;
    }

    /**
     * 公式所在的报表.
     */
    public Report getCurrentReport() {
        return currentReport;
    }

    /**
     * 公式所在的单元格.
     */
    public CellElement getCe() {
        return ce;
    }

    public String toString() {
        return "RF[" + (ce == null ? "null" : ce.getColumn() + "," + ce.getRow()) + "]";
    }
}
