/*
 * Shared logic for web actions that edit a report held in a session. It merges client-sent cell
 * values into the shown workbook, writes a report pane, recalculates the cells that depend on an
 * edited cell, and evaluates a cell's present for a new value. Subclasses choose how cells are
 * saved and which log record type is declared. Results go back to the client either as a rendered
 * pane or as JSON.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Painter;
import com.fr.base.ResultFormula;
import com.fr.base.ShrinkFitable;
import com.fr.base.core.Attachment;
import com.fr.base.core.Decrypt;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.object.FRFile;
import com.fr.base.present.Present;
import com.fr.base.unit.FU;
import com.fr.log.DeclareRecordType;
import com.fr.log.FRLogManager;
import com.fr.report.CalculatableReport;
import com.fr.report.CellElement;
import com.fr.report.ECReport;
import com.fr.report.FineBook;
import com.fr.report.Report;
import com.fr.report.ResultWorkBook;
import com.fr.report.WorkBook;
import com.fr.report.WriteCellElement;
import com.fr.report.WriteECReport;
import com.fr.report.WriteWorkBook;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.core.executor.ReportIndexCell;
import com.fr.report.core.SimpleCellValueNameSpace;
import com.fr.script.Calculator;
import com.fr.util.Utils;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class CalculatableAction extends DataAction {

    /**
     * Parses the UTF-8 XML into a temporary workbook whose report names are indexes into the shown
     * workbook, then copies every cell value into the matching shown report. Returns the cell
     * removed at the edited position, or null when no "editrow" parameter is sent.
     */
    protected CellElement modifyCellElementValue(ReportSessionIDInfor reportSessionIDInfor,
                                                 HttpServletRequest req, String xmlContent) throws Exception {
        InputStream inputStream = new ByteArrayInputStream(xmlContent.getBytes("UTF-8"));
        WorkBook workBook = new WorkBook();
        workBook.readStream(inputStream);

        ResultWorkBook wb = reportSessionIDInfor.getWorkBook2Show();
        String editrow = req.getParameter("editrow");
        boolean isNormalRow = false;
        CellElement removedCellElement = null;
        // When a row is being edited, the cell at editcol/editrow is taken out of the parsed
        // report named editReportIndex before copying, so that cell is not written back here.
        if (editrow != null) {
            isNormalRow = true;
            String editReportIndex = req.getParameter("editReportIndex");
            ECReport removedReport = null;
            // There is no break, so if two reports share the name, the last one wins.
            for (int i = 0; i < workBook.getReportCount(); i++) {
                if (editReportIndex.equals(workBook.getReportName(i))) {
                    removedReport = (ECReport) workBook.getReport(i);
                }
            }
            removedCellElement = removedReport.removeCellElement(Integer.parseInt(req.getParameter("editcol")), Integer.parseInt(req.getParameter("editrow")));
        }

        for (int i = 0; i < workBook.getReportCount(); i++) {
            ECReport excelReport = (ECReport) workBook.getReport(i);
            // The parsed report's name is the index of the shown report, so a report named "2"
            // updates report 2.
            Report report = wb.getReport(Integer.valueOf(workBook.getReportName(i)));
            for (Iterator iter = excelReport.cellIterator(); iter.hasNext(); ) {
                CellElement cellElement = (CellElement) iter.next();
                CellElement cellElement2 = saveCellElement(report, cellElement);

                // Attachments become FRFile objects, and Decrypt values are replaced by their
                // decrypted password before the value is stored.
                Object value = cellElement.getValue();
                if (value instanceof Attachment) {
                    Attachment a = (Attachment) value;
                    value = new FRFile(a.getType(), a.getFilename(), a.getBytes());
                }else if(value instanceof Decrypt){
                    Decrypt d = (Decrypt) value;
                    value = Decrypt.decrypt(d.getOriginalPassword(), d.getPwd());
                }
                cellElement2.setValue(value);
            }
            // Reports that can shrink to fit are resized only after all their cells are set.
            if (report instanceof ShrinkFitable) {
                ((ShrinkFitable) report).shrinkTOFit();
            }
        }
        return removedCellElement;
    }

    /**
     * @param req           请求
     * @param res           响应
     * @param reportIDIndex 会话ID
     * @throws Exception 有异常时抛出
     */
    protected void readContent(HttpServletRequest req,
                               HttpServletResponse res,
                               String reportIDIndex) throws Exception {
        //得到sessionID对应的信息
        ReportSessionIDInfor reportSessionIDInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(reportIDIndex);
        // An unknown or expired session gets an error page instead of content.
        if (reportSessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().
                    error(req, res, "SessionID: \"" + reportIDIndex + "\" time out.");
            return;
        }
        int index = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
        ECReport tempECReport = (ECReport) reportSessionIDInfor.getReport2Show(index);
        // The start of the write is declared to the log manager, and the finally block declares
        // its end even when rendering fails.
        FRLogManager.declareWebWriteStart(reportSessionIDInfor.getBookPath(),
                reportSessionIDInfor.getParameterMap4Execute4Consisent(),
                getDeclareRecordType());
        try {
            PrintWriter pw = WebUtils.createPrintWriter(res);
            writeECPane(pw, tempECReport, index, new ReportRepositoryDeal(req, reportSessionIDInfor, 96));
            pw.flush();
            pw.close();
        } catch (Exception ex) {
            // Failures are rethrown wrapped by the log manager.
            throw FRLogManager.createLogPackedException(ex);
        } finally {
            FRLogManager.declareWebWriteEnd();
        }
    }

    /**
     * The record type each subclass reports to the log manager for a write.
     */
    protected abstract DeclareRecordType getDeclareRecordType();


    /**
     * 每个子类都有教不一样的方式保存单元格元素
     *
     * @param report      根据单元格所在的模版
     * @param tmplCellELe 单元格元素
     */
    protected abstract CellElement saveCellElement(Report report, CellElement tmplCellELe);

    /**
     * Recalculates from the edited cell and writes JSON {success, array}. Each array entry gives
     * idx, col, row and cv for a resulting cell in a report the client listed in loadidxs. Any
     * exception is logged and written as {error}.
     */
    protected void calculateCell(ReportSessionIDInfor sessionIDInfor, CellElement cellElement,
                                 HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter pw = WebUtils.createPrintWriter(res);
        try {
            FineBook book = sessionIDInfor.getWorkBook2Show();
            String s = WebUtils.getHTTPRequestParameter(req, "editReportIndex");
            int editReportIndex = Utils.string2Number(s).intValue();
            // A negative report index or a null cell returns before anything is written, leaving
            // an empty body.
            if (editReportIndex < 0) {
                return;
            }
            if (cellElement == null) {
                return;
            }
            JSONArray loadArray = new JSONArray(req.getParameter("loadidxs"));
            // Marks with 1 each report index the client has loaded; an index at or beyond the
            // report count throws and is sent back as an error.
            int[] notNeedLoadedIndexes = new int[book.getReportCount()];
            for (int k = 0; k < loadArray.length(); k++) {
                int loadIdx = loadArray.getInt(k);
                notNeedLoadedIndexes[loadIdx] = 1;
            }

            JSONArray jaa = new JSONArray();
            CalculatableReport r = (CalculatableReport) book.getReport(editReportIndex);
            // For example, editing B3 passes ColumnRow(1, 2) with its new value, and the report
            // returns a list of ReportIndexCell entries, each carrying its report index.
            List result = r.recalculateCertainCell(ColumnRow.valueOf(cellElement.getColumn(),
                    cellElement.getRow()), cellElement.getValue(),
                    sessionIDInfor.getParameterMap4Execute());
            Calculator cal = prepareCalPresent4Recal(sessionIDInfor);
            for (int i = 0, len = result.size(); i < len; i++) {
                ReportIndexCell p = (ReportIndexCell) result.get(i);
                // Cells in reports the client has not loaded are left out of the reply.
                if (notNeedLoadedIndexes[p.getReportIndex()] == 1) {
                    JSONObject ja = new JSONObject();
                    CellElement cellElement2 = p.getCellElement();
                    ja.put("idx", p.getReportIndex());
                    ja.put("col", cellElement2.getColumn());
                    ja.put("row", cellElement2.getRow());
                    Object value = p.getCellElement().getValue();
                    // Formula values are sent as their computed result rather than the formula.
                    if (value instanceof ResultFormula) {
                        value = ((ResultFormula) value).getResult();
                    }
                    // The hook runs before cv is set, so it can add keys to the entry; by default
                    // it does nothing.
                    doPresetn4Recal(ja, cal, book, p, cellElement2, value);
                    ja.put("cv", WebUtils.object2JSONable(value));
                    jaa.put(ja);
                }
            }
            JSONObject ja = new JSONObject();
            ja.put("success", true);
            ja.put("array", jaa);
            ja.write(pw);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            JSONObject ja = new JSONObject();
            ja.put("error", e.getMessage());
            ja.write(pw);
        }
        pw.flush();
        pw.close();
    }

    /**
     * 准备好一个可以重新计算单元格找到Present的Calculator。
     */
    protected Calculator prepareCalPresent4Recal(ReportSessionIDInfor sessionIDInfor) {
        // Both hooks default to doing nothing here, so calculateCell sends plain values unless a
        // subclass overrides them.
        return null;
    }

    /**
     * 对通过重新计算一个单元格找到所有的单元格的字Map进行一些特殊处理
     */
    protected void doPresetn4Recal(JSONObject ja, Calculator cal, FineBook fineBook, ReportIndexCell p, CellElement cellElement, Object value) throws Exception {

    }

    /**
     * Applies the present of the write cell at rptIdx/col/row to the JSON-decoded "value"
     * parameter, stores the result as the cell's present value, and prints it JSON-encoded.
     * Out-of-range indexes, a missing cell or a cell without a present write nothing.
     */
    protected static void present(ReportSessionIDInfor sessionIDInfor,
                                  HttpServletRequest req, HttpServletResponse res) throws Exception {
        WriteWorkBook wb = (WriteWorkBook) sessionIDInfor.getWorkBook2Show();
        String s = WebUtils.getHTTPRequestParameter(req, "rptIdx");
        int rptIdx = Utils.string2Number(s).intValue();
        s = WebUtils.getHTTPRequestParameter(req, "col");
        int col = Utils.string2Number(s).intValue();
        s = WebUtils.getHTTPRequestParameter(req, "row");
        int row = Utils.string2Number(s).intValue();
        // Column and row are only checked for being non-negative, while the report index is also
        // checked against the report count.
        if (rptIdx < 0 || wb.getReportCount() <= rptIdx
                || col < 0 || row < 0) {
            return;
        }
        WriteECReport rpt = wb.getWriteReport(rptIdx);
        WriteCellElement ce = rpt.getWriteCellElement(col, row);
        if (ce == null) {
            return;
        }
        Present p = ce.getPresent();
        if (p == null) {
            return;
        }
        // The calculator receives the report, the session's context book under the TableDataSource
        // key, and the cell position; cell values resolve through the simple cell-value name
        // space.
        Calculator c = Calculator.createCalculator();
        // Each Class key is looked up by name once and then cached in a static field.
        c.setAttribute(reportClass == null ? (reportClass = classForName("com.fr.report.Report")) : reportClass, rpt);
        c.pushNameSpace(SimpleCellValueNameSpace.getInstance());
        c.setAttribute(tableDataSourceClass == null ? (tableDataSourceClass = classForName("com.fr.data.TableDataSource")) : tableDataSourceClass,
                sessionIDInfor.getContextBook());
        c.setAttribute(columnRowClass == null ? (columnRowClass = classForName("com.fr.base.ColumnRow")) : columnRowClass,
                ColumnRow.valueOf(col, row));
        Object obj = p.present(CodeUtils.jsonDecode(WebUtils.getHTTPRequestParameter(req, "value")), c);
        ce.setPresentValue(obj);
        // Images and painters are rendered at the cell's size and sent as a new attachment's
        // config instead of the object itself.
        if (obj instanceof Image || obj instanceof Painter) {

            long width = 0;
            long height = 0;

            int tempRowSize = ce.getRowSpan();
            int startRow = ce.getRow();
            int endRow = startRow + tempRowSize;
            // Height sums the row heights across the row span; for a cell at row 4 spanning 2
            // rows, the heights of rows 4 and 5 are added.
            for (int i = startRow; i < endRow; i++) {
                FU rh = rpt.getRowHeight(i);
                height += rh.toFU();
            }
            int tempColumnSize = ce.getColumnSpan();
            int startColumn = ce.getColumn();
            int endColumn = startColumn + tempColumnSize;
            // Width likewise sums the column widths across the column span.
            for (int i = startColumn; i < endColumn; i++) {
                FU cw = rpt.getColumnWidth(i);
                width += cw.toFU();
            }
            Image img = CellUtils.value2Image(obj, 96, ce.getStyle(), FU.getInstance(width).toPixI(96),
                    FU.getInstance(height).toPixI(96));

            obj = AttachmentService.getInstance().addAttachment(img).toConfig();
        }
        // A null present result leaves the response body empty.
        if (obj != null) {
            PrintWriter pw = WebUtils.createPrintWriter(res);
            pw.print(CodeUtils.jsonEncode(obj));
            pw.flush();
            pw.close();
        }
    }

    private static Class reportClass;

    private static Class tableDataSourceClass;

    private static Class columnRowClass;

    /**
     * A missing class becomes a NoClassDefFoundError with the ClassNotFoundException as its cause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
