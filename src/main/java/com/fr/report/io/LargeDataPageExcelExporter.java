/*
 * Writes each report of a result workbook as a series of .xls files in a new temporary folder
 * under the cache directory, zips that folder into the output stream, and then deletes it. export
 * chooses the folder and walks the reports. export2temp builds the report's page set and writes
 * numbered files, each through the inherited ExcelExporter path on a one-report PageRWorkBook. It
 * stops once the shared FT range's to value is -1. The loop only copies to into from, so it relies
 * on code reached from each chunk report to move to forward. exportBook overrides the superclass
 * hook so that every sheet goes through innerExportReport.
 */
package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.FT;
import com.fr.base.file.CacheManager;
import com.fr.report.PageRWorkBook;
import com.fr.report.PageSet;
import com.fr.report.PageWorkBook;
import com.fr.report.PaperSetting;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.ResultECReport;
import com.fr.report.ResultWorkBook;
import com.fr.report.core.executor.PagedReport;
import com.fr.report.io.core.LargeDataExcelExporterReport;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.tools.zip.ZipOutputStream;

/**
 * 导出大数据的分页Excel，各报表分多个xls文件写出后打包为zip。
 */
public class LargeDataPageExcelExporter extends ExcelExporter {
    /**
     * Set at construction and passed both to createSubCase on paged page sets and to every
     * LargeDataExcelExporterReport chunk.
     */
    private boolean isPage = false;

    public LargeDataPageExcelExporter(List paperSettingList, boolean isPage) {
        super(paperSettingList);

        this.isPage = isPage;
    }

    public void export(OutputStream stream, ResultWorkBook book) throws Exception {
        export(stream, book, false);
    }

    public void export(OutputStream stream, ResultWorkBook book, boolean cacheGenerated) throws Exception {
        File dir = new File(CacheManager.getInstance().getCacheDirectory(), "excel-temp");
        // The name is TEMP_, then the current milliseconds, an underscore and a random number from
        // 0 to 999, so concurrent exports normally get separate folders.
        File tempDir = new File(dir, new StringBuffer().append("TEMP_").append(System.currentTimeMillis()).append("_").append((int) (Math.random() * 1000)).toString());

        int count = 0;
        // On a name clash it retries with a fresh time and random part plus a counter starting at
        // 0, until it finds an unused name.
        while (tempDir.exists()) {
            tempDir = new File(dir, new StringBuffer().append("TEMP_").append(System.currentTimeMillis()).append("_").append((int) (Math.random() * 1000)).append(count).toString());
            count++;
        }

        Utils.mkdirs(tempDir);
        // This is a fallback only; the finally block below also calls Utils.deleteFile on the
        // folder.
        tempDir.deleteOnExit();

        ZipOutputStream zipOut = new ZipOutputStream(stream);
        // Zip entry names are written in GBK, the file-name encoding setting of the ant zip
        // stream.
        zipOut.setEncoding("GBK");

        try {
            for (int i = 0; i < book.getReportCount(); i++) {
                ResultECReport report = (ResultECReport) book.getResultReport(i);
                if (report != null) {
                    // A report without settings gets default settings, so its page order can be
                    // read here and restored after export.
                    if (report.getReportSettings() == null) {
                        report.setReportSettings(new ReportSettings());
                    }

                    // Across first for this export only; the report keeps its own order afterwards.
                    int pageOrder = report.getReportSettings().getPageOrder();
                    report.getReportSettings().setPageOrder(1);

                    PaperSetting ps = null;
                    // When a list is given, it is indexed by report position, so it needs an entry
                    // for every report index.
                    if (paperSettingList != null) {
                        ps = (PaperSetting) paperSettingList.get(i);
                    }

                    export2temp(tempDir, book.getReportName(i), report, ps, cacheGenerated);
                    report.getReportSettings().setPageOrder(pageOrder);
                }
            }

            FRContext.getLogger().info("start compress files");
            // The whole temp folder is packed at once. Closing the zip stream also closes the
            // caller's stream.
            Utils.zip(zipOut, tempDir, null);
            zipOut.closeEntry();

            zipOut.close();
            FRContext.getLogger().info("complete compress files");
        } finally {
            Utils.deleteFile(tempDir);
        }
    }

    private void export2temp(File dir, String reportname, ResultECReport report, PaperSetting setting, boolean cacheGenerated) throws Exception {
        // A null name or report produces no file and leaves no page set to release.
        if ((reportname == null) || (report == null)) {
            return;
        }
        PageSet gPageSet = report.generateReportPageSet(setting);
        PageSet exportPageSet = null;
        // Paged reports give a subcase shaped by isPage; any other page set is walked through its
        // traversing case.
        if (gPageSet instanceof PagedReport.ReportPageSet) {
            exportPageSet = ((PagedReport.ReportPageSet) gPageSet).createSubCase(isPage);
        } else {
            exportPageSet = gPageSet.getTraversingCase();
        }
        try {
            // Numbers the output files from 1, so report "Sales" yields Sales_1.xls, Sales_2.xls
            // and so on.
            int fc = 1;

            // 导出过程中的信息。
            FRContext.getLogger().info(new StringBuffer().append("\"").append(reportname).append("\"").append(Inter.getLocText("Prepare_Export")).toString());

            // The range starts at 0..0; each pass begins where the previous chunk ended.
            FT ft = new FT(0, 0);
            while (ft.to != -1) {
                ft.from = ft.to;

                String name = new StringBuffer().append(dir.getAbsolutePath()).append(File.separator).append(reportname).append("_").append(fc).append(".xls").toString();
                FileOutputStream fout = new FileOutputStream(name);

                PageWorkBook pageBook = new PageRWorkBook();
                try {
                    // Every chunk report gets the same FT object, which is how the progress of one
                    // chunk carries into the next pass.
                    LargeDataExcelExporterReport curReport = new LargeDataExcelExporterReport(report, exportPageSet, ft, isPage);
                    pageBook.addReport(reportname, curReport);

                    // The false flag goes to the superclass export for this one-report book.
                    super.export(fout, pageBook, false);

                    FRContext.getLogger().info(new StringBuffer().append("\"").append(reportname).append("_").append(fc).append(".xls\"").append(Inter.getLocText("Finish_Export")).toString());
                } finally {
                    fout.close();
                }
                fc++;
            }
        } finally {
            // The page set is released unless the caller asked to keep generated cache and the set
            // actually holds cached pages.
            if (!cacheGenerated || !exportPageSet.pageCached()) {
                exportPageSet.release();
            }
        }

        FRContext.getLogger().info(new StringBuffer().append("\"").append(reportname).append(Inter.getLocText("Finish_Export")).toString());
    }

    /**
     * @param wb       工作簿。
     * @param workbook Excel 工作簿
     * @param nameList sheet名字列表
     * @param attrList 属性列表
     * @param reports  参与运算的模版(Report)列表
     * @param truePage 是否真分页
     * @throws Exception
     */
    protected void exportBook(ResultWorkBook wb, HSSFWorkbook workbook, List nameList, List attrList, List reports, boolean truePage)
            throws Exception {
        // All reports are collected into the caller's list first. Then each is exported as a sheet
        // with its name and index, sharing the workbook's export attributes.
        for (int i = 0; i < wb.getReportCount(); i++) {
            reports.add(wb.getReport(i));
        }
        for (int i = 0; i < wb.getReportCount(); i++) {
            innerExportReport((Report) reports.get(i), wb.getReportExportAttr(), wb.getReportName(i), workbook, nameList, attrList, i);
        }
    }
}
