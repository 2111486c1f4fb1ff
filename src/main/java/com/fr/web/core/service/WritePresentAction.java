/*
 * Handles write_present, which computes the display form of a value typed into one cell of the
 * shown write workbook and sends it back as JSON. The rptIdx, col and row parameters choose the
 * cell. The cell's present runs on the decoded value parameter with a calculator that holds the
 * report, the table data source and the cell position. The result is also stored on the cell as
 * its present value. An image or painter result is drawn at the cell's size and is returned as an
 * attachment config instead.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.Painter;
import com.fr.base.present.Present;
import com.fr.base.unit.FU;
import com.fr.data.TableDataSource;
import com.fr.report.Report;
import com.fr.report.WriteCellElement;
import com.fr.report.WriteECReport;
import com.fr.report.WriteWorkBook;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.core.SimpleCellValueNameSpace;
import com.fr.script.Calculator;
import com.fr.util.Utils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.awt.Image;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 预览录入显示
 */
public class WritePresentAction implements ActionCMD {

    @Override
    public String getCMD() {
        return "write_present";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID)
            throws Exception {

        ReportSessionIDInfor idInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        if (idInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, ("Reportlet SessionID: \"" + sessionID + "\" time out."));
            return;
        }

        WriteWorkBook workBook = (WriteWorkBook) idInfor.getWorkBook2Show();

        int rptIdx = Utils.string2Number(WebUtils.getHTTPRequestParameter(req, "rptIdx")).intValue();
        int col =  Utils.string2Number(WebUtils.getHTTPRequestParameter(req, "col")).intValue();
        int row =  Utils.string2Number(WebUtils.getHTTPRequestParameter(req, "row")).intValue();

        // A report index out of range or a negative column or row ends the request with an empty
        // response; column and row only need to be non-negative here.
        if (rptIdx < 0 || workBook.getReportCount() <= rptIdx || col < 0 || row < 0) {
            return;
        }

        WriteECReport wecRes = workBook.getWriteReport(rptIdx);
        WriteCellElement vce = wecRes.getWriteCellElement(col, row);

        // A position with no write cell, or a cell without a present, also returns an empty
        // response.
        if (vce == null) {
            return;
        }

        Present p = vce.getPresent();
        if (p == null) {
            return;
        }

        Calculator c = Calculator.createCalculator();
        c.setAttribute(Report.class, wecRes);
        c.pushNameSpace(SimpleCellValueNameSpace.getInstance());
        c.setAttribute(TableDataSource.class, idInfor.getContextBook());
        c.setAttribute(ColumnRow.class, ColumnRow.valueOf(col, row));

        // The value parameter is JSON-decoded before it is presented, so the client must send it
        // JSON-encoded.
        Object calculatedValue = p.present(CodeUtils.jsonDecode(WebUtils.getHTTPRequestParameter(req, "value")), c);
        vce.setPresentValue(calculatedValue);

        // 处理一些calculatedValue是图片类型的需要返回成Attachment 形式
        if (calculatedValue instanceof Image || calculatedValue instanceof Painter) {
            // Heights and widths are summed in FU over every row and column the cell spans; for a
            // cell at row 2 with row span 3, rows 2, 3 and 4 are added.
            long h = 0;
            for (int i = vce.getRow(); i < vce.getRow() + vce.getRowSpan(); i++) {
                h += wecRes.getRowHeight(i).toFU();
            }
            long w = 0;
            for (int i = vce.getColumn(); i < vce.getColumn() + vce.getColumnSpan(); i++) {
                w += wecRes.getColumnWidth(i).toFU();
            }
            // The sums are converted to pixels at 96 dpi, and the value is drawn at that size with
            // the cell's style.
            Image image = CellUtils.value2Image(calculatedValue, 96, vce.getStyle(), FU.getInstance(w).toPixI(
                    96), FU.getInstance(h).toPixI(
                    96));
            // The image is stored as an attachment and its config replaces the value, so the
            // client receives the attachment description, not image data.
            calculatedValue = AttachmentService.getInstance().addAttachment(image).toConfig();
        }
        // A null presented value writes nothing to the response.
        if (calculatedValue != null) {
            PrintWriter writer = WebUtils.createPrintWriter(res);
            writer.print(CodeUtils.jsonEncode(calculatedValue));
            writer.flush();
            writer.close();
        }
    }
}
