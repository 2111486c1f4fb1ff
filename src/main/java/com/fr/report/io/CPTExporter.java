package com.fr.report.io;

import com.fr.report.CellElement;
import com.fr.report.DefaultTemplateCellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ResultECReport;
import com.fr.report.ResultWorkBook;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.core.PackedReport;
import com.fr.report.core.ReportUtils;

import java.io.OutputStream;
import java.util.Iterator;

/**
 * 把运算结果导出为模板(.cpt): 每张结果报表成为一张只含结果值的WorkSheet,
 * 单元格的位置, 合并, 样式, 行高列宽和悬浮元素都保留.
 */
public class CPTExporter extends AbstractAppExporter {

    public CPTExporter() {
    }

    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        WorkBook workBook = new WorkBook();
        for (int i = 0, count = book.getReportCount(); i < count; i++) {
            Report report = book.getResultReport(i);
            while (report instanceof PackedReport) {
                report = ((PackedReport) report).getPackee();
            }
            if (!(report instanceof ResultECReport)) {
                continue;
            }
            workBook.addReport(book.getReportName(i), toWorkSheet((ResultECReport) report));
        }
        if (book.getReportExportAttr() != null) {
            workBook.setReportExportAttr((ReportExportAttr) book.getReportExportAttr().clone());
        }
        // 写出后关闭输出流
        workBook.export(out);
    }

    private WorkSheet toWorkSheet(ResultECReport report) throws CloneNotSupportedException {
        WorkSheet sheet = new WorkSheet();

        for (int c = 0, columnCount = report.getColumnCount(); c < columnCount; c++) {
            sheet.setColumnWidth(c, report.getColumnWidth(c));
        }
        for (int r = 0, rowCount = report.getRowCount(); r < rowCount; r++) {
            sheet.setRowHeight(r, report.getRowHeight(r));
        }

        Iterator cells = report.cellIterator();
        while (cells.hasNext()) {
            CellElement ce = (CellElement) cells.next();
            DefaultTemplateCellElement tce = new DefaultTemplateCellElement(ce.getColumn(), ce.getRow(),
                    ce.getColumnSpan(), ce.getRowSpan(), ce.getValue());
            tce.setStyle(ce.getStyle());
            tce.setNameHyperlinkGroup(ce.getNameHyperlinkGroup());
            tce.setCellGUIAttr(ce.getCellGUIAttr());
            tce.setCellPageAttr(ce.getCellPageAttr());
            sheet.addCellElement(tce, false);
        }

        Iterator floats = report.floatIterator();
        while (floats.hasNext()) {
            sheet.addFloatElement((FloatElement) ((FloatElement) floats.next()).clone());
        }

        sheet.setReportSettings(ReportUtils.getReportSettings(report));
        if (report.getReportPageAttr() != null) {
            sheet.setReportPageAttr(report.getReportPageAttr());
        }
        for (int type = 0; type <= 4; type++) {
            ReportHF header = report.getHeader(type);
            if (header != null) {
                sheet.setHeader(type, header);
            }
            ReportHF footer = report.getFooter(type);
            if (footer != null) {
                sheet.setFooter(type, footer);
            }
        }
        return sheet;
    }
}
