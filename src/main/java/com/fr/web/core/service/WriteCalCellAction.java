/*
 * Handles the cal_write_cell command, which applies the edits sent by the page to the session's
 * report and then recalculates from the edited cell. When the request carries reportXML, it goes
 * to the inherited modifyCellElementValue, and the resulting cell, or null, goes to the inherited
 * calculateCell. saveCellElement makes sure an edited position has a write cell that keeps its
 * first value. The two recalculation methods build a calculator and put a cell's display value
 * into a JSON object under pv. The writer, frozen-cell and record-type methods return null here,
 * and the tag methods do nothing.
 */
package com.fr.web.core.service;

import com.fr.base.ColumnRow;
import com.fr.base.Constants;
import com.fr.base.StringUtils;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONObject;
import com.fr.data.TableDataSource;
import com.fr.log.DeclareRecordType;
import com.fr.report.CellElement;
import com.fr.report.DefaultWriteCellElement;
import com.fr.report.FineBook;
import com.fr.report.Report;
import com.fr.report.WriteCellElement;
import com.fr.report.WriteECReport;
import com.fr.report.core.executor.CellLocation;
import com.fr.report.core.SimpleCellValueNameSpace;
import com.fr.script.Calculator;
import com.fr.web.Repository;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.CellHtmlWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 录入时重算修改过的单元格
 */
public class WriteCalCellAction extends CalculatableAction implements ActionCMD {
    @Override
    public String getCMD() {
        return "cal_write_cell";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // 根据sessionID获取ReportSessionIDInfor
        ReportSessionIDInfor idInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        // An unknown or expired session gets an error response, and no edit is applied.
        if (idInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, ("Reportlet SessionID: \"" + sessionID + "\" time out."));
            return;
        }

        String reportXML = WebUtils.getHTTPRequestParameter(req, "reportXML");
        CellElement cellElement = null;
        // Without reportXML the cell stays null, so calculateCell runs with no modified cell.
        if (StringUtils.isNotEmpty(reportXML)) {
            cellElement = this.modifyCellElementValue(idInfor, req, reportXML);
        }
        this.calculateCell(idInfor, cellElement, req, res);
    }

    protected CellHtmlWriter createCellWriter(Repository repository, int reportIndex, Report report) {
        return null;
    }

    protected ColumnRow getFrozenColumnRow(Report report) {
        return null;
    }

    protected void decorateBackgroundTag(Tag backgroundTag) {

    }

    /**
     * 保存数据改变的单元格
     *
     * @param report
     * @param origCellElement 原始的单元格
     */
    protected CellElement saveCellElement(Report report, CellElement origCellElement) {
        WriteECReport wecRes = (WriteECReport) report;
        WriteCellElement wce = wecRes.getWriteCellElement(origCellElement.getColumn(),
                origCellElement.getRow());

        // A position without a write cell gets a new default one at the same column and row, and
        // it is added to the report so that later lookups find it.
        if (wce == null) {
            wce = new DefaultWriteCellElement(origCellElement.getColumn(),
                    origCellElement.getRow());
            wecRes.addCellElement(wce, false);
        }

        // The original value is copied only while it still holds the INIT_NULL marker, so repeated
        // edits keep the first value and not the one before the latest edit.
        if (wce.getOriValue() == Constants.INIT_NULL) {
            wce.setOriValue(wce.getValue());
        }

        return wce;
    }

    protected DeclareRecordType getDeclareRecordType() {
        return null;
    }

    protected Calculator prepareCalPresent4Recal(ReportSessionIDInfor idInfor) {

        Calculator c = Calculator.createCalculator();
        // The context book is registered as the table data source and the simple cell-value name
        // space is pushed; the report and the cell position are added later for each cell.
        c.setAttribute(TableDataSource.class, idInfor.getContextBook());
        c.pushNameSpace(SimpleCellValueNameSpace.getInstance());

        return c;
    }

    protected void doPresetn4Recal(JSONObject jo, Calculator c, FineBook workbook,
                                   CellLocation p, CellElement cellElement, Object calculatedValue)
            throws Exception {
        WriteCellElement vce = (WriteCellElement) cellElement;
        // A cell without a present leaves the JSON object unchanged, so no pv key is sent for it.
        if (vce.getPresent() == null) {
            return;
        }

        // 把report中所以都暴露出去
        c.setAttribute(Report.class, workbook.getReport(p.getReportIndex()));
        c.setAttribute(ColumnRow.class, ColumnRow.valueOf(vce.getColumn(), vce.getRow()));

        jo.put("pv", WebUtils.object2JSONable(vce.getPresent().present(calculatedValue, c)));
    }

    protected void miscellaneous(Tag documentTag, Repository buffer) {
    }
}
