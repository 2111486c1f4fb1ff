package com.fr.report.io;

import com.fr.report.PageSet;
import com.fr.report.PaperSetting;
import com.fr.report.Report;
import com.fr.report.ResultECReport;
import com.fr.report.ResultWorkBook;
import com.fr.report.core.PackedReport;
import com.fr.report.core.ReportUtils;

import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 分页导出Excel的共同部分: 每张报表按它的纸张设置分页, 由子类把各页写成sheet.
 */
public abstract class AbstractPageExcelExporter extends ExcelExporter {

    public AbstractPageExcelExporter(List paperSettingList) {
        super(paperSettingList);
    }

    /**
     * @param wb       结果工作簿
     * @param workbook Excel工作簿
     * @param formula  需要设置Excel公式的HSSFCell
     * @param fml      Excel公式
     * @param res      参与导出的报表
     */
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
            ResultECReport ecReport = (ResultECReport) report;
            PaperSetting ps = paperSettings != null && i < paperSettings.size() ? (PaperSetting) paperSettings.get(i) : null;
            PageSet pageSet = generatePageSet(ecReport, ps);
            try {
                exportReport(ecReport, pageSet, wb, workbook, formula, fml, i);
            } finally {
                pageSet.release();
            }
        }
    }

    /**
     * 报表按纸张设置ps分成的页
     */
    protected PageSet generatePageSet(ResultECReport report, PaperSetting ps) {
        return report.generateReportPageSet(ps);
    }

    /**
     * 把第nSheet张报表的各页写成sheet
     */
    protected abstract void exportReport(ResultECReport report, PageSet pageSet, ResultWorkBook wb, HSSFWorkbook workbook,
                                         List formula, List fml, int nSheet) throws Exception;

    /**
     * 报表的第index张sheet的名字: 第一张用报表的名字, 以后依次为"名字_2", "名字_3"...
     */
    protected static String sheetName(String reportName, int index) {
        return index == 1 ? reportName : reportName + "_" + index;
    }
}
