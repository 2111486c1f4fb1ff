package com.fr.report.core;

import com.fr.base.unit.UNIT;
import com.fr.report.PaperSetting;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.ResultReport;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表分页的基类: 由纸张可打印的大小算出页数, 再生成各页.
 */
public abstract class PG {
    protected ResultReport report;
    protected ReportSettings reportSettings;
    protected PaperSetting paperSetting;
    protected int pageCount = 0;
    private List pageList = new ArrayList();

    /**
     * A null paper setting takes the report's, and without one a default paper.
     */
    protected PG(ResultReport report, PaperSetting paperSetting) {
        this.report = report;
        this.reportSettings = ReportUtils.getReportSettings(report);
        if (paperSetting == null) {
            paperSetting = reportSettings.getPaperSetting();
        }
        if (paperSetting == null) {
            paperSetting = new PaperSetting();
        }
        this.paperSetting = paperSetting;
    }

    /**
     * Splits the report into pages. The printable height is the paper height less the top and
     * bottom margins and the header and footer heights; the printable width is the paper width
     * less the left and right margins. Pages are numbered from the first page number on.
     */
    public ReportPage[] getReportPages() {
        UNIT height = ReportUtils.getPaperHeight(paperSetting);
        UNIT width = ReportUtils.getPaperWidth(paperSetting);
        if (paperSetting.getMargin() != null) {
            height = height.subtract(paperSetting.getMargin().getTop()).subtract(paperSetting.getMargin().getBottom());
            width = width.subtract(paperSetting.getMargin().getLeft()).subtract(paperSetting.getMargin().getRight());
        }
        if (reportSettings.getHeaderHeight() != null) {
            height = height.subtract(reportSettings.getHeaderHeight());
        }
        if (reportSettings.getFooterHeight() != null) {
            height = height.subtract(reportSettings.getFooterHeight());
        }
        dealWithPageInforByPaperSize(height, width);
        generatePages();

        List pages = new ArrayList();
        for (int i = 0; i < pageList.size(); i++) {
            if (pageList.get(i) != null) {
                pages.add(pageList.get(i));
            }
        }
        int first = reportSettings.getFirstPageNumber();
        for (int i = 0; i < pages.size(); i++) {
            ReportPage page = (ReportPage) pages.get(i);
            page.setCurrentPageNumber(first + i);
            page.setTotalPages(pages.size());
        }
        return (ReportPage[]) pages.toArray(new ReportPage[pages.size()]);
    }

    /**
     * Puts the page at the index, replacing a page already there.
     */
    protected void addReportPage2List(ReportPage page, int index) {
        while (pageList.size() <= index) {
            pageList.add(null);
        }
        pageList.set(index, page);
    }

    /**
     * Works out the page count from the printable height and width.
     */
    protected abstract void dealWithPageInforByPaperSize(UNIT height, UNIT width);

    /**
     * Creates the pages and adds them through addReportPage2List.
     */
    protected abstract void generatePages();
}
