/*
 * Handles the "cal_edit_cell" command by finding the report session, optionally writing a
 * submitted value into a cell, and then calculating through the inherited calculateCell. The value
 * comes from the "reportXML" request parameter and is applied by the inherited
 * modifyCellElementValue. saveCellElement locates or creates the analysis cell at the changed
 * cell's column and row. The remaining hook overrides return null or do nothing.
 */
package com.fr.web.core.service;

import com.fr.analysis.core.DefaultViewCellElement;
import com.fr.base.ColumnRow;
import com.fr.base.StringUtils;
import com.fr.base.core.html.Tag;
import com.fr.log.DeclareRecordType;
import com.fr.report.AnalyCellElement;
import com.fr.report.AnalyECReport;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.web.Repository;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.CellHtmlWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 将界面传来的值赋予单元格后，计算单元格。
 *
 */
public class EditCalCellAction extends CalculatableAction implements ActionCMD  {
    
    
    public EditCalCellAction() {
        
    }
    
    
    /**
     * The key under which EditService's action list offers this action.
     */
    public String getCMD() {
        return "cal_edit_cell";
    }
    
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor ultraSession = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        // A missing session means it timed out; an error is reported to the client and no
        // calculation runs.
        if (ultraSession == null) {
        	ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \"" + sessionID + "\" time out.");
        	return;
        }
        String cellInfor = WebUtils.getHTTPRequestParameter(req, "reportXML");//界面的数据
        CellElement changeCell = null;
        // When the parameter is null or empty, changeCell stays null and calculateCell still runs
        // with a null cell.
        if (StringUtils.isNotEmpty(cellInfor)) {
        	//将界面的值赋予单元格
        	changeCell = modifyCellElementValue(ultraSession, req, cellInfor);
        }

        calculateCell(ultraSession, changeCell, req, res);
    }

    protected CellElement saveCellElement(Report rpt, CellElement changeCell) {
        // The cast requires an AnalyECReport; any other report type throws ClassCastException.
        AnalyECReport ecr = (AnalyECReport) rpt;
        AnalyCellElement ce = ecr.getAnalyCellElement(changeCell.getColumn(), changeCell.getRow());
        // If no cell exists at that position, a DefaultViewCellElement is created and added, so a
        // non-null cell is always returned.
        if (ce == null) {
            ce = new DefaultViewCellElement(changeCell.getColumn(), changeCell.getRow());
            ecr.addCellElement(ce, false);
        }
        return ce;
    }
    
    /**
     * A null result means the report is treated as having no frozen cell.
     */
    protected ColumnRow getFrozenColumnRow(Report report) {
        return null;
    }
    
    protected DeclareRecordType getDeclareRecordType() {
        return null;
    }


    protected CellHtmlWriter createCellWriter(Repository repo, int sessionID, Report report) {
        return null;
    }


    protected void decorateBackgroundTag(Tag bt) {
        
    }
    
    protected void miscellaneous(Tag ct, Repository repo) {
    	
    }
}
