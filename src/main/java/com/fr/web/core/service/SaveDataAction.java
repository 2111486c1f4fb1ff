/*
 * Applies a client's edited report XML to the workbook cached in the report session. Each edited
 * cell is checked against the session's cell for changed values and styles.
 */
package com.fr.web.core.service;

import com.fr.report.AnalyECReport;
import com.fr.report.AnalyWorkBook;
import com.fr.report.ECReport;
import com.fr.report.EditResultWorkSheet;
import com.fr.report.PageRWorkBook;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存编辑报表的一些属性
 */
public abstract class SaveDataAction {
    public SaveDataAction() {
    }

    protected void saveData(ReportSessionIDInfor reportSessionIDInfor, HttpServletRequest req, HttpServletResponse res) throws Exception {
        String editReportXML = WebUtils.getHTTPRequestParameter(req, "editReportXML");
        // A missing or empty editReportXML leaves the session untouched.
        if (editReportXML != null && editReportXML.length() > 0) {
            // The XML is parsed from UTF-8 bytes into a temporary workbook used only to walk the
            // edited cells.
            ByteArrayInputStream xmlInputStream = new ByteArrayInputStream(editReportXML.getBytes("UTF-8"));
            PageRWorkBook pw = new PageRWorkBook();
            pw.readStream(xmlInputStream);
            AnalyWorkBook cachedWB = (AnalyWorkBook) reportSessionIDInfor.getWorkBook2Show();
            for (int k = 0, len = pw.getReportCount(); k < len; k++) {
                ECReport ecr = (ECReport) pw.getReport(k);
                // Each parsed report's name must be the integer index of an analysed report in the
                // cached workbook, for example "0". A non-numeric name makes Integer.valueOf
                // throw.
                AnalyECReport analyReport = (AnalyECReport) cachedWB.getAnalyReport(Integer.valueOf(pw.getReportName(k)));
                Iterator cellIt = ecr.cellIterator();
                while (cellIt.hasNext()) {
                    EditResultWorkSheet.EditCellELement editCell = (EditResultWorkSheet.EditCellELement) cellIt.next();
                    // Each edited cell is compared with the cached cell at the same column and
                    // row.
                    editCell.checkDirtyValueAndStyle(analyReport.getAnalyCellElement(editCell.getColumn(), editCell.getRow()), analyReport);
                }
            }
        }
    }
}
