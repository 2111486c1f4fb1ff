package com.fr.report;

/**
 * 分页的结果工作簿.
 */
public interface PageWorkBook extends ResultWorkBook {

    void addReport(PageReport report);

    void addReport(String name, PageReport report);

    void setReport(int index, PageReport report);

    void setReport(int index, String name, PageReport report);

    PageReport getPageReport(int index);

    PageECReport getPageElementCaseReport(int index);

    int getReportIndex(PageReport report);
}
