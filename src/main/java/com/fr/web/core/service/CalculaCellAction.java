/*
 * Abstract base that gives subclasses two hooks for recalculating a cell: one prepares a
 * Calculator for finding presents, and one adjusts each recalculated cell's JSON entry.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONObject;
import com.fr.report.CellElement;
import com.fr.report.FineBook;
import com.fr.report.core.executor.ReportIndexCell;
import com.fr.script.Calculator;
import com.fr.web.core.ReportSessionIDInfor;

public abstract class CalculaCellAction {

    /**
     * 准备好一个可以重新计算单元格找到Present的Calculator。
     */
    protected Calculator prepareCalPresent4Recal(ReportSessionIDInfor sessionIDInfor) {
        // The default supplies no calculator.
        return null;
    }

    /**
     * 对通过重新计算一个单元格找到所有的单元格的字Map进行一些特殊处理
     */
    protected void doPresetn4Recal(JSONObject ja, Calculator cal, FineBook fineBook, ReportIndexCell p, CellElement cellElement, Object value) throws Exception {

    }
}
