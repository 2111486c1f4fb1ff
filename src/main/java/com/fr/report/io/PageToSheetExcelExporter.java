package com.fr.report.io;

import com.fr.report.PageSet;
import com.fr.report.PaperSetting;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ResultECReport;
import com.fr.report.ResultWorkBook;
import com.fr.report.core.PackedReport;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.core.PageToSheetExcelExporterReport;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 分页导出Excel, 每一页一张sheet: 第一页用报表的名字, 以后的页依次为"名字_2", "名字_3"...
 */
public class PageToSheetExcelExporter extends ExcelExporter {

    public PageToSheetExcelExporter(List paperSettingList) {
        super(paperSettingList);
    }

    protected void exportBook(ResultWorkBook wb, HSSFWorkbook workbook, List formula, List fml, List res, boolean ifCacheImage)
            throws Exception {
        List paperSettings = paperSettingList;
        if (paperSettings == null) {
            paperSettings = ReportUtils.getPaperSettingListFromWorkBook(wb);
        }
        for (int i = 0; i < wb.getReportCount(); i++) {
            Report report = wb.getReport(i);
            while (report instanceof PackedReport) {
                report = ((PackedReport) report).getPackee();
            }
            res.add(report);
            if (!(report instanceof ResultECReport)) {
                continue;
            }
            PaperSetting ps = paperSettings != null && i < paperSettings.size() ? (PaperSetting) paperSettings.get(i) : null;
            PageSet pageSet = ((ResultECReport) report).generateReportPageSet(ps).getTraversingCase();
            try {
                String reportName = wb.getReportName(i);
                for (int p = 0; p < pageSet.size(); p++) {
                    ReportPage page = pageSet.getPage(p);
                    // 不能按单元格导出的页结束这张报表的导出
                    if (page == null || ExporterUtils.support(page) == null) {
                        break;
                    }
                    innerExportReport(new PageToSheetExcelExporterReport(page), wb.getReportExportAttr(),
                            p == 0 ? reportName : reportName + "_" + (p + 1), workbook, formula, fml, i);
                }
            } finally {
                pageSet.release();
            }
        }
    }
}
