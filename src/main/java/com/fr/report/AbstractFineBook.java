package com.fr.report;

import java.util.ArrayList;
import java.util.List;

import com.fr.base.io.IOFile;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.ReportExportAttr;

/**
 * 工作簿的共同部分: 一组有名字的报表, Web属性和导出属性.
 * 报表与名字放在两个平行的列表中; 加入和替换报表由子类按报表的种类进行.
 */
public abstract class AbstractFineBook extends IOFile implements FineBook {

    private List reportList = new ArrayList();
    private List reportNameList = new ArrayList();

    private ReportWebAttr reportWebAttr;
    private ReportExportAttr reportExportAttr;

    public ReportWebAttr getReportWebAttr() {
        return this.reportWebAttr;
    }

    public void setReportWebAttr(ReportWebAttr reportWebAttr) {
        this.reportWebAttr = reportWebAttr;
    }

    public ReportExportAttr getReportExportAttr() {
        return this.reportExportAttr;
    }

    public void setReportExportAttr(ReportExportAttr reportExportAttr) {
        this.reportExportAttr = reportExportAttr;
    }

    /**
     * 读取工作簿共有的Web属性或导出属性; 标签是其中之一时返回true.
     */
    protected boolean readBookAttr(XMLableReader reader, String tagName) {
        if ("ReportWebAttr".equals(tagName)) {
            ReportWebAttr attr = new ReportWebAttr();
            reader.readXMLObject(attr);
            this.setReportWebAttr(attr);
        } else if ("ReportExportAttr".equals(tagName)) {
            ReportExportAttr attr = new ReportExportAttr();
            reader.readXMLObject(attr);
            this.setReportExportAttr(attr);
        } else {
            return false;
        }
        return true;
    }

    // ---------- 报表 ----------

    /**
     * 所有报表都由单元格组成时返回true.
     */
    public boolean isElementCaseBook() {
        for (int i = 0; i < this.getReportCount(); i++) {
            Report report = this.getReport(i);
            if (report != null && !report.isElementCaseReport()) {
                return false;
            }
        }
        return true;
    }

    public int getReportCount() {
        return this.reportList.size();
    }

    public Report getReport(int index) {
        if (index < 0 || index >= this.reportList.size()) {
            return null;
        }
        return (Report) this.reportList.get(index);
    }

    public ECReport getElementCaseReport(int index) {
        Report report = this.getReport(index);
        return report instanceof ECReport ? (ECReport) report : null;
    }

    public String getReportName(int index) {
        if (index < 0 || index >= this.reportNameList.size()) {
            return null;
        }
        return (String) this.reportNameList.get(index);
    }

    public void setReportName(int index, String name) {
        if (index >= 0 && index < this.reportNameList.size()) {
            this.reportNameList.set(index, name);
        }
    }

    /**
     * 报表的位置, 不在工作簿中时为-1.
     */
    protected int indexOfReport(Report report) {
        return this.reportList.indexOf(report);
    }

    /**
     * 在最后加入名字为name的报表.
     */
    protected void addNamedReport(String name, Report report) {
        this.reportList.add(report);
        this.reportNameList.add(name);
    }

    /**
     * 把index处的报表换成名字为name的报表; index须在范围内.
     */
    protected void setNamedReport(int index, String name, Report report) {
        this.reportList.set(index, report);
        this.reportNameList.set(index, name);
    }

    public void removeReport(String name) {
        int index = this.reportNameList.indexOf(name);
        if (index != -1) {
            this.removeReport(index);
        }
    }

    public void removeReport(int index) {
        if (index >= 0 && index < this.reportList.size()) {
            this.reportList.remove(index);
            this.reportNameList.remove(index);
        }
    }

    public void removeReports() {
        this.reportList.clear();
        this.reportNameList.clear();
    }

    /**
     * 克隆出的工作簿先不含报表, 由子类把报表的克隆加入.
     */
    public Object clone() throws CloneNotSupportedException {
        AbstractFineBook cloned = (AbstractFineBook) super.clone();
        cloned.reportList = new ArrayList();
        cloned.reportNameList = new ArrayList();
        return cloned;
    }
}
