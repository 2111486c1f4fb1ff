package com.fr.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fr.base.FRContext;
import com.fr.base.io.IOFile;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.io.xml.SynchronizedStyleList;

/**
 * 结果工作簿的基类: 执行参数, Web属性, 导出属性和一组有名字的结果报表.
 */
public abstract class AbstractResWorkBook extends IOFile implements ResultWorkBook {

    private List reportList = new ArrayList();
    private List reportNameList = new ArrayList();

    private Map executeParameters;

    private ReportWebAttr reportWebAttr;
    private ReportExportAttr reportExportAttr;

    /**
     * 多个报表的页码是否累计.
     */
    private boolean cumulatePageNumber = true;

    public AbstractResWorkBook(Map parameters) {
        this.executeParameters = parameters;
    }

    public AbstractResWorkBook(ResultReport report, Map parameters) {
        this(parameters);
        this.addReport(report);
    }

    /**
     * 执行时的参数, 没有时为空Map.
     */
    public Map getExecuteParameters() {
        if (this.executeParameters == null) {
            this.executeParameters = new HashMap();
        }
        return this.executeParameters;
    }

    public void setExecuteParameters(Map parameters) {
        this.executeParameters = parameters;
    }

    public void setCumulatePageNumber(boolean b) {
        this.cumulatePageNumber = b;
    }

    public boolean isCumulatePageNumber() {
        return this.cumulatePageNumber;
    }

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

    // ---------- 报表 ----------

    public int getReportCount() {
        return this.reportList.size();
    }

    public Report getReport(int index) {
        if (index < 0 || index >= this.reportList.size()) {
            return null;
        }
        return (Report) this.reportList.get(index);
    }

    public ResultReport getResultReport(int index) {
        return (ResultReport) this.getReport(index);
    }

    public ECReport getElementCaseReport(int index) {
        Report report = this.getReport(index);
        return report instanceof ECReport ? (ECReport) report : null;
    }

    public ResultECReport getResultElementCaseReport(int index) {
        Report report = this.getReport(index);
        return report instanceof ResultECReport ? (ResultECReport) report : null;
    }

    /**
     * 所有报表都由单元格组成时返回true.
     */
    public boolean isElementCaseBook() {
        for (int i = 0; i < this.reportList.size(); i++) {
            Report report = (Report) this.reportList.get(i);
            if (report != null && !report.isElementCaseReport()) {
                return false;
            }
        }
        return true;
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

    public int getReportIndex(Report report) {
        return this.reportList.indexOf(report);
    }

    public void addReport(ResultReport report) {
        this.addReport("sheet" + (this.reportList.size() + 1), report);
    }

    public void addReport(String name, ResultReport report) {
        if (report != null) {
            report.setResultWorkBook(this);
        }
        this.reportList.add(report);
        this.reportNameList.add(name);
    }

    public void setReport(int index, ResultReport report) {
        this.setReport(index, this.getReportName(index), report);
    }

    public void setReport(int index, String name, ResultReport report) {
        if (index < 0 || index >= this.reportList.size()) {
            return;
        }
        if (report != null) {
            report.setResultWorkBook(this);
        }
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

    // ---------- 分页 ----------

    /**
     * 每个报表按自己的纸张设置分页, 串成一个PageSetChain.
     *
     * @param paperSettingList 与报表一一对应的纸张设置, 为null时用报表自己的设置
     */
    public PageSetChain generateReportPageSet(List paperSettingList) {
        List pageSets = new ArrayList();
        for (int i = 0; i < this.reportList.size(); i++) {
            ResultReport report = (ResultReport) this.reportList.get(i);
            if (report == null) {
                continue;
            }
            PaperSetting ps = null;
            if (paperSettingList != null && i < paperSettingList.size()) {
                ps = (PaperSetting) paperSettingList.get(i);
            }
            PageSet pageSet = report.generateReportPageSet(ps);
            if (pageSet != null) {
                pageSets.add(pageSet);
            }
        }
        return new PageSetChain((PageSet[]) pageSets.toArray(new PageSet[pageSets.size()]));
    }

    // ---------- XML ----------

    protected void mainContent(XMLPrintWriter writer) {
        this.mainContentWriteXML(writer);
        // 单元格和悬浮元素写出时登记的样式, 在根标签的最后写出
        SynchronizedStyleList.getSynchronizedStyleList().xmlizeStyleList(writer);
    }

    /**
     * 根标签中的内容.
     */
    public abstract void mainContentWriteXML(XMLPrintWriter writer);

    /**
     * 子标签为表数据, 报表(Report, class属性给出报表的类)和工作簿的属性.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.removeReports();
            this.clearAllTableData();
        } else if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Report".equals(tagName)) {
                String className = reader.getAttrAsString("class", null);
                String name = reader.getAttrAsString("name", null);
                if (className == null) {
                    return;
                }
                ResultReport report;
                try {
                    report = (ResultReport) Class.forName(className).newInstance();
                } catch (Exception e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                    return;
                }
                if (name == null) {
                    this.addReport(report);
                } else {
                    this.addReport(name, report);
                }
                reader.readXMLObject(report);
            } else if ("StyleList".equals(tagName)) {
                SynchronizedStyleList.getSynchronizedStyleList().deXmlizeStyleList(reader);
            } else if ("ReportWebAttr".equals(tagName)) {
                ReportWebAttr attr = new ReportWebAttr();
                reader.readXMLObject(attr);
                this.setReportWebAttr(attr);
            } else if ("ReportExportAttr".equals(tagName)) {
                ReportExportAttr attr = new ReportExportAttr();
                reader.readXMLObject(attr);
                this.setReportExportAttr(attr);
            } else {
                super.readXML(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        this.writeXML(writer, false);
    }

    /**
     * 只写出结果的公共部分(值与显示属性).
     */
    public void writeCommonXML(XMLPrintWriter writer) {
        this.writeXML(writer, true);
    }

    private void writeXML(XMLPrintWriter writer, boolean common) {
        super.writeXML(writer);
        for (int i = 0; i < this.reportList.size(); i++) {
            ResultReport report = (ResultReport) this.reportList.get(i);
            if (report == null) {
                continue;
            }
            writer.startTAG("Report").attr("class", report.getClass().getName())
                    .attr("name", this.getReportName(i));
            if (common) {
                report.writeCommonXML(writer);
            } else {
                report.writeXML(writer);
            }
            writer.end();
        }
        if (this.reportWebAttr != null) {
            this.reportWebAttr.writeXML(writer);
        }
        if (this.reportExportAttr != null) {
            this.reportExportAttr.writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractResWorkBook cloned = (AbstractResWorkBook) super.clone();
        cloned.reportList = new ArrayList();
        cloned.reportNameList = new ArrayList();
        for (int i = 0; i < this.reportList.size(); i++) {
            ResultReport report = (ResultReport) this.reportList.get(i);
            cloned.addReport(this.getReportName(i), report == null ? null : (ResultReport) report.clone());
        }
        if (this.executeParameters != null) {
            cloned.executeParameters = new HashMap(this.executeParameters);
        }
        return cloned;
    }
}
