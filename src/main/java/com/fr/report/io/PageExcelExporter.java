package com.fr.report.io;

import com.fr.base.core.FT;
import com.fr.report.ClippedECPage;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.ResultECReport;
import com.fr.report.ResultWorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.core.PageExcelExporterReport;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 分页导出Excel: 报表先分页, 再把各页按它们在纸上的位置拼回一张sheet,
 * 每页的行高列宽和分页时重复的标题都按页保留. 行数超过一张sheet时分成几张sheet.
 */
public class PageExcelExporter extends AbstractPageExcelExporter {

    public PageExcelExporter(List paperSettingList) {
        super(paperSettingList);
    }

    protected void exportReport(ResultECReport report, PageSet pageSet, ResultWorkBook wb, HSSFWorkbook workbook,
                                List formula, List fml, int nSheet) throws Exception {
        List pages = new ArrayList();
        int maxX = 0;
        int maxY = 0;
        for (int i = 0; i < pageSet.size(); i++) {
            ReportPage page = pageSet.getPage(i);
            // 只导出能按单元格导出的页
            if (page == null || ExporterUtils.support(page) == null) {
                break;
            }
            pages.add(page);
            maxX = Math.max(maxX, page.getXY()[0] + 1);
            maxY = Math.max(maxY, page.getXY()[1] + 1);
        }
        int pageCount = pages.size();
        if (pageCount == 0) {
            return;
        }

        int pageOrder = ReportUtils.getReportSettings(report).getPageOrder();
        // 各页的序号要和它们在纸上的位置对得上(0为先上下后左右); 对不上时各页自上而下排成一列
        boolean grid = maxX * maxY == pageCount;
        for (int i = 0; grid && i < pageCount; i++) {
            int[] xy = ((ReportPage) pages.get(i)).getXY();
            int index = pageOrder == 0 ? xy[1] + xy[0] * maxY : xy[0] + xy[1] * maxX;
            grid = index == i;
        }
        if (!grid) {
            maxX = 1;
            maxY = pageCount;
            pageOrder = 0;
        }
        int[] maxXY = new int[]{maxX, maxY};

        // 按页行累计行数, 超过一张sheet的行数时另起一张sheet
        int yFrom = 1;
        int rowCount = 0;
        int sheetIndex = 1;
        String reportName = wb.getReportName(nSheet);
        for (int y = 1; y <= maxY; y++) {
            ReportPage first = (ReportPage) pages.get(pageOrder == 0 ? (y - 1) : (y - 1) * maxX);
            ClippedECPage ecPage = ExporterUtils.support(first);
            int rows = ecPage == null ? 0 : ecPage.getRowCount();
            if (rowCount > 0 && rowCount + rows > EXCELROWS) {
                exportArea(report, pageSet, new FT(1, maxX + 1), new FT(yFrom, y), pageCount, maxXY, pageOrder, wb,
                        sheetName(reportName, sheetIndex++), workbook, formula, fml, nSheet);
                yFrom = y;
                rowCount = 0;
            }
            rowCount += rows;
        }
        exportArea(report, pageSet, new FT(1, maxX + 1), new FT(yFrom, maxY + 1), pageCount, maxXY, pageOrder, wb,
                sheetName(reportName, sheetIndex), workbook, formula, fml, nSheet);
    }

    private void exportArea(ResultECReport report, PageSet pageSet, FT xArea, FT yArea, int pageCount, int[] maxXY,
                            int pageOrder, ResultWorkBook wb, String sheetName, HSSFWorkbook workbook,
                            List formula, List fml, int nSheet) throws Exception {
        PageExcelExporterReport pageReport = new PageExcelExporterReport(report, pageSet, xArea, yArea,
                new FT(0, pageCount), maxXY, pageOrder);
        innerExportReport(pageReport, wb.getReportExportAttr(), sheetName, workbook, formula, fml, nSheet);
    }
}
