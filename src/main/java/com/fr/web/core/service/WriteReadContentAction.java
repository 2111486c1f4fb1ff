/*
 * Handles read_w_content, which renders the write form of the session's report through the
 * inherited readContent. The overrides supply a WriteCellWriter for cells, the write-mode frozen
 * position from the report settings, the editor markup from __write_editor__with_EditComp, and the
 * WEB_WRITE_TYPE_WRITE record type. saveCellElement returns null, and background tags are left
 * unchanged.
 */
package com.fr.web.core.service;

import com.fr.base.ColumnRow;
import com.fr.base.core.html.Tag;
import com.fr.log.DeclareRecordType;
import com.fr.report.CellElement;
import com.fr.report.ECReport;
import com.fr.report.Report;
import com.fr.report.WriteECReport;
import com.fr.web.Repository;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.chwriter.CellHtmlWriter;
import com.fr.web.core.chwriter.WriteCellWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WriteReadContentAction extends CalculatableAction implements ActionCMD {

    @Override
    public String getCMD() {
        return "read_w_content";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID)
            throws Exception {
        this.readContent(req, res, sessionID);
    }

    @Override
    protected ColumnRow getFrozenColumnRow(Report report) {
        // A report that is not an ECReport, or that has no report settings, has no frozen
        // position.
        if (!(report instanceof ECReport)) {
            return null;
        } else {
            return ((ECReport)report).getReportSettings() == null ? null :
                    ((ECReport)report).getReportSettings().getWriteFrozenColumnRow();
        }
    }

    protected CellHtmlWriter createCellWriter(Repository repository, int reportIndex, Report report) {
        // Because of this cast, every report passed here must be a WriteECReport.
        return new WriteCellWriter(repository, reportIndex, (WriteECReport) report);
    }

    protected void decorateBackgroundTag(Tag backgroundTag) {

    }

    protected void miscellaneous(Tag documentTag, Repository buffer) {
        __write_editor__with_EditComp(documentTag, buffer);
    }

    protected DeclareRecordType getDeclareRecordType() {
        return DeclareRecordType.WEB_WRITE_TYPE_WRITE;
    }

    protected CellElement saveCellElement(Report report, CellElement cellElement) {
        return null;
    }
}
