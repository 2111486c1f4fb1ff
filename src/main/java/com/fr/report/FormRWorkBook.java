/*
 * A workbook of data-entry reports that narrows AbstractResWorkBook's report methods to
 * FormECReport. Each typed method delegates to the superclass, and getFormReport casts what it
 * reads back. The workbook reports itself as an element-case book, and its export, stream-reading
 * and XML-content methods throw UnsupportedOperationException.
 */
package com.fr.report;

import com.fr.base.xml.XMLPrintWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 数据 报表簿
 */
public class FormRWorkBook extends AbstractResWorkBook implements FormWorkBook {

    /**
     * 构造函数
     */
    public FormRWorkBook() {
        // A null counter map is passed on to the superclass.
        super(null);
    }

    /**
     * 构造函数
     *
     * @param counterMap 映射表
     */
    public FormRWorkBook(Map counterMap) {
        super(counterMap);
    }

    public FormRWorkBook(FormECReport report) {
        super(report, null);
    }

    public FormRWorkBook(FormECReport report, Map counterMap) {
        super(report, counterMap);
    }

    public void addReport(FormECReport report) {
        super.addReport(report);
    }

    public void addReport(String name, FormECReport report) {
        super.addReport(name, report);
    }

    public FormECReport getFormReport(int index) {
        // The cast throws ClassCastException if a report of another type was stored through the
        // superclass methods.
        return (FormECReport) super.getReport(index);
    }

    public int getReportIndex(FormECReport report) {
        return super.getReportIndex(report);
    }

    public void setReport(int index, FormECReport report) {
        super.setReport(index, report);
    }

    public void setReport(int index, String name, FormECReport report) {
        super.setReport(index, name, report);
    }


    public boolean isElementCaseBook() {
        return true;
    }


    public boolean export(OutputStream out) {
        throw new UnsupportedOperationException();
    }

    public void readStream(InputStream in) throws Exception {
        throw new UnsupportedOperationException();
    }

    public String openTag() {
        throw new UnsupportedOperationException();
    }

    public void mainContentWriteXML(XMLPrintWriter writer) {
        throw new UnsupportedOperationException();
    }

}
