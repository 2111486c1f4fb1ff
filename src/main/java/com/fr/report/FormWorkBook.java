/*
 * Workbooks whose reports are FormECReport, with typed add, set, lookup and index methods added on
 * top of ResultWorkBook.
 */
package com.fr.report;

/**
 * 报表簿接口
 */
public interface FormWorkBook extends ResultWorkBook {

    void addReport(FormECReport report);

    void addReport(String name, FormECReport report);

    void setReport(int index, FormECReport report);

    void setReport(int index, String name, FormECReport report);

    FormECReport getFormReport(int index);

    int getReportIndex(FormECReport report);

}
