/*
 * A PageWorkBook built on AbstractResWorkBook whose report adders, getters and setters are
 * narrowed to PageReport and PageECReport and delegate to the superclass. It writes XML under the
 * RWorkBook tag using the shared common content, and readStream parses a UTF-8 XML stream back
 * into this same instance.
 */
package com.fr.report;

import com.fr.base.FRContext;
import com.fr.base.io.BaseIOHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.InputStream;
import java.util.Map;

public class PageRWorkBook extends AbstractResWorkBook implements PageWorkBook {

    public static final String XML_TAG = "RWorkBook";

    /**
     * No parameters: passes null to the superclass.
     */
    public PageRWorkBook() {
        super(null);
    }

    public PageRWorkBook(Map parameters) {
        super(parameters);
    }

    public PageRWorkBook(PageReport pageReport) {
        super(pageReport, null);
    }

    public PageRWorkBook(PageReport pageReport, Map parameters) {
        super(pageReport, parameters);
    }

    public void addReport(PageReport report) {
        super.addReport(report);
    }

    public void addReport(String reportName, PageReport report) {
        super.addReport(reportName, report);
    }

    /**
     * The cast assumes the report at repAt is a PageReport; any other type throws
     * ClassCastException.
     */
    public PageReport getPageReport(int repAt) {
        return (PageReport) super.getReport(repAt);
    }

    public PageECReport getPageElementCaseReport(int repAt) {
        return (PageECReport) super.getElementCaseReport(repAt);
    }

    public int getReportIndex(PageReport report) {
        return super.getReportIndex(report);
    }

    public void setReport(int repAt, PageReport report) {
        super.setReport(repAt, report);
    }

    public void setReport(int repAt, String reportName, PageReport report) {
        super.setReport(repAt, reportName, report);
    }

    public String openTag() {
        return XML_TAG;
    }

    public void mainContentWriteXML(XMLPrintWriter writer) {
        writeCommonXML(writer);
    }

    public void readStream(InputStream in) throws Exception {
        XMLableReader reader = BaseIOHelper.createXMLableReader(in, "UTF-8");
        String tagName = reader.getTagName();
        // A root tag of RWorkBook or WorkBook is accepted silently; any other tag only logs an
        // info message, and reading still goes ahead.
        if (!XML_TAG.equals(tagName) && !"WorkBook".equals(tagName)) {
            FRContext.getLogger().info(
                    new StringBuffer("nodeName[").append(tagName).append("] does not match as ").append(XML_TAG)
                            .append(", might not read success").toString());
        }
        reader.readXMLObject(this);
        reader.close();
    }
}
