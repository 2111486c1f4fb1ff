package com.fr.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fr.analysis.core.AnalysisRWorkSheet;
import com.fr.base.FRContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.io.xml.SynchronizedBoxRelation;
import com.fr.report.io.xml.SynchronizedStyleList;

/**
 * 结果工作簿的基类: 执行参数, Web属性, 导出属性和一组有名字的结果报表.
 */
public abstract class AbstractResWorkBook extends AbstractFineBook implements ResultWorkBook {

    private Map executeParameters;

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

    public void setCumulatePageNumber(boolean b) {
        this.cumulatePageNumber = b;
    }

    // ---------- 报表 ----------

    public ResultReport getResultReport(int index) {
        return (ResultReport) this.getReport(index);
    }

    public ResultECReport getResultElementCaseReport(int index) {
        Report report = this.getReport(index);
        return report instanceof ResultECReport ? (ResultECReport) report : null;
    }


    public int getReportIndex(Report report) {
        return this.indexOfReport(report);
    }

    public void addReport(ResultReport report) {
        this.addReport("sheet" + (this.getReportCount() + 1), report);
    }

    public void addReport(String name, ResultReport report) {
        if (report != null) {
            report.setResultWorkBook(this);
        }
        this.addNamedReport(name, report);
    }

    public void setReport(int index, ResultReport report) {
        this.setReport(index, this.getReportName(index), report);
    }

    public void setReport(int index, String name, ResultReport report) {
        if (index < 0 || index >= this.getReportCount()) {
            return;
        }
        if (report != null) {
            report.setResultWorkBook(this);
        }
        this.setNamedReport(index, name, report);
    }

    // ---------- 分页 ----------

    /**
     * 每个报表按自己的纸张设置分页, 串成一个PageSetChain.
     *
     * @param paperSettingList 与报表一一对应的纸张设置, 为null时用报表自己的设置
     */
    public PageSetChain generateReportPageSet(List paperSettingList) {
        List pageSets = new ArrayList();
        for (int i = 0; i < this.getReportCount(); i++) {
            ResultReport report = (ResultReport) this.getReport(i);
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
                if (report instanceof AnalysisRWorkSheet) {
                    SynchronizedBoxRelation.dealWithBoxRelation((AnalysisRWorkSheet) report);
                }
            } else if ("StyleList".equals(tagName)) {
                SynchronizedStyleList.getSynchronizedStyleList().deXmlizeStyleList(reader);
            } else if (!this.readBookAttr(reader, tagName)) {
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
        for (int i = 0; i < this.getReportCount(); i++) {
            ResultReport report = (ResultReport) this.getReport(i);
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
        if (this.getReportWebAttr() != null) {
            this.getReportWebAttr().writeXML(writer);
        }
        if (this.getReportExportAttr() != null) {
            this.getReportExportAttr().writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractResWorkBook cloned = (AbstractResWorkBook) super.clone();
        for (int i = 0; i < this.getReportCount(); i++) {
            ResultReport report = (ResultReport) this.getReport(i);
            cloned.addReport(this.getReportName(i), report == null ? null : (ResultReport) report.clone());
        }
        if (this.executeParameters != null) {
            cloned.executeParameters = new HashMap(this.executeParameters);
        }
        return cloned;
    }
}
