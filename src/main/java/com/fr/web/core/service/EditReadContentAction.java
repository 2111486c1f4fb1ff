/*
 * Handles "read_e_content", which shows the table content after edited data is saved, by
 * delegating to the inherited readContent. It supplies the hooks that readContent uses: the edit
 * declare record type, the freeze cell from the report's page attributes, an EditCellWriter, and
 * the edit background class.
 */
package com.fr.web.core.service;

import com.fr.base.ColumnRow;
import com.fr.base.core.html.Tag;
import com.fr.log.DeclareRecordType;
import com.fr.report.CalculatableReport;
import com.fr.report.CellElement;
import com.fr.report.ECReport;
import com.fr.report.Report;
import com.fr.web.Repository;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.chwriter.CellHtmlWriter;
import com.fr.web.core.chwriter.EditCellWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 编辑界面点击保存数据后展现表格结果集
 *
 */
public class EditReadContentAction extends CalculatableAction implements ActionCMD  {
    
    public EditReadContentAction() {
        
    }
    
    public String getCMD() {
        return "read_e_content";
    }
    
    /**
     * 服务执行方法
     * @param req HttpServlet请求
     * @param response HttpServlet响应
     * @param sessionID SessionID
     * @exception Exception 执行操作过程中出现的所有异常.
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse response, String sessionID) throws Exception {
        // No session check is done here; it is left to readContent.
        readContent(req, response, sessionID);
    }
    
    protected DeclareRecordType getDeclareRecordType() {
        return DeclareRecordType.WEB_WRITE_TYPE_EDIT;
    }
    
    protected ColumnRow getFrozenColumnRow(Report rpt) {
        // Reports that are not ECReport, or that have no page attributes, return null and get no
        // frozen area.
        if(!(rpt instanceof ECReport)) {
            return null;
        }
        return ((ECReport) rpt).getReportPageAttr() == null ? null : ((ECReport) rpt).getReportPageAttr().getFreezeColumnRow();
    }
    
    protected CellHtmlWriter createCellWriter(Repository repo, int sessionID, Report report) {
        // The cast requires the report to be a CalculatableReport.
        return new EditCellWriter(repo, sessionID, (CalculatableReport)report);
    }
    
    protected void decorateBackgroundTag(Tag bt) {
        // The CSS class given to the background div that wraps the grid.
        bt.cls("fr-edit-sheetcontent-container");
    }
    
    protected CellElement saveCellElement(Report rpt, CellElement changeCell) {
        // Returns null and does not store any changed cell.
        return null;
    }
    
    protected void miscellaneous(Tag ct, Repository repo) {
    	
    }
}
