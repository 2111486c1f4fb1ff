package com.fr.report.io;

import com.fr.report.PageSet;
import com.fr.report.PaperSetting;
import com.fr.report.ReportPage;
import com.fr.report.ResultECReport;
import com.fr.report.ResultWorkBook;
import com.fr.report.io.core.PageToSheetExcelExporterReport;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 分页导出Excel, 每一页一张sheet: 第一页用报表的名字, 以后的页依次为"名字_2", "名字_3"...
 */
public class PageToSheetExcelExporter extends AbstractPageExcelExporter {

    public PageToSheetExcelExporter(List paperSettingList) {
        super(paperSettingList);
    }

    protected PageSet generatePageSet(ResultECReport report, PaperSetting ps) {
        return report.generateReportPageSet(ps).getTraversingCase();
    }

    protected void exportReport(ResultECReport report, PageSet pageSet, ResultWorkBook wb, HSSFWorkbook workbook,
                                List formula, List fml, int nSheet) throws Exception {
        String reportName = wb.getReportName(nSheet);
        for (int p = 0; p < pageSet.size(); p++) {
            ReportPage page = pageSet.getPage(p);
            // 不能按单元格导出的页结束这张报表的导出
            if (page == null || ExporterUtils.support(page) == null) {
                break;
            }
            innerExportReport(new PageToSheetExcelExporterReport(page), wb.getReportExportAttr(),
                    sheetName(reportName, p + 1), workbook, formula, fml, nSheet);
        }
    }
}
