package com.fr.report;

/**
 * 打印时缓存上一次取得的报表页, 同一页被多次打印时不用重新取.
 */
public class SingleReportCache {

    private ReportPage oldReportPage = null;
    private int oldIndex = -1;

    public SingleReportCache() {
    }

    public ReportPage getOldReportPage() {
        return this.oldReportPage;
    }

    public int getOldIndex() {
        return this.oldIndex;
    }

    public void setOldReportPage(ReportPage reportPage, int index) {
        this.oldReportPage = reportPage;
        this.oldIndex = index;
    }

    public void clearReportPageCache() {
        this.oldReportPage = null;
        this.oldIndex = -1;
    }
}
