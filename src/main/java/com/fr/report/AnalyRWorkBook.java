/*
 * Read-only analysis result workbook. It narrows the base result workbook's report methods to
 * AnalyReport and AnalyECReport, and it reads itself from a UTF-8 XML stream whose root tag should
 * be VRWorkBook. Every report method hands off to the superclass. The typed getters cast what the
 * superclass returns, so a report of another type stored at that index fails with
 * ClassCastException.
 */
package com.fr.report;

import com.fr.base.FRContext;
import com.fr.base.io.BaseIOHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.InputStream;
import java.util.Map;

/**
 * Description of the Class. 结果只读工作薄实现.
 */
public class AnalyRWorkBook extends AbstractResWorkBook implements AnalyWorkBook {
    /**
     * XML 数据文件标签.
     */
    public static final String XML_TAG = "VRWorkBook";

    /**
     * 结果只读工作薄实现. 默认构造函数
     */
    public AnalyRWorkBook() {
        // The cast picks the Map overload of the superclass constructor for the null argument.
        super((Map) null);
    }

    /**
     * 构造函数
     *
     * @param parametersMap 参数Map
     */

    public AnalyRWorkBook(Map parametersMap) {
        super(parametersMap);
    }

    /**
     * 构造函数
     *
     * @param report 结果sheet
     */
    public AnalyRWorkBook(AnalyReport report) {
        super(report, null);
    }

    /**
     * 构造函数
     *
     * @param report        结果sheet
     * @param parametersMap 参数Map
     */
    public AnalyRWorkBook(AnalyReport report, Map parametersMap) {
        super(report, parametersMap);
    }

    public void addReport(AnalyReport report) {
        super.addReport(report);
    }

    public void addReport(String name, AnalyReport report) {
        super.addReport(name, report);
    }

    public void setReport(int index, AnalyReport report) {
        super.setReport(index, report);
    }

    public void setReport(int index, String name, AnalyReport report) {
        super.setReport(index, name, report);
    }

    public AnalyReport getAnalyReport(int index) {
        return (AnalyReport) super.getReport(index);
    }

    public AnalyECReport getAnalyElementCaseReport(int index) {
        return (AnalyECReport) super.getElementCaseReport(index);
    }

    public int getReportIndex(AnalyReport report) {
        return super.getReportIndex(report);
    }

    /**
     * 得到xml标签名
     *
     * @return xml标签名
     */
    public String openTag() {
        return XML_TAG;
    }

    public void mainContentWriteXML(XMLPrintWriter writer) {
        // The main content is written exactly as the whole writeXML output.
        this.writeXML(writer);
    }

    public void readStream(InputStream reader) throws Exception {
        XMLableReader xmlReader = BaseIOHelper.createXMLableReader(reader, "UTF-8");
        String nodeName = xmlReader.getTagName();
        // A root tag that doesn't match is only logged at info level; reading still goes ahead.
        if (!XML_TAG.equals(nodeName)) {
            FRContext.getLogger().info("nodeName[" + nodeName + "] does not match as " +
                    XML_TAG + ", "
                    + "might not read success");
        }

        // Fills this instance from the reader's content.
        xmlReader.readXMLObject(this);
        xmlReader.close();
    }
}
