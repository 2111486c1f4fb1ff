package com.fr.report;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.io.BaseIOHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLVersion;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.ReportParameterHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.executor.WorkBookExecutor;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.io.xml.SynchronizedFrozenColumnRow;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.parameter.ReportParameterAttr;
import com.fr.util.ParameterHelper;

/**
 * 模板工作簿: 表数据, 参数, Web属性, 导出属性和一组有名字的模板报表.
 * 以"WorkBook"为根标签读写(.cpt文件).
 */
public class WorkBook extends AbstractFineBook implements TemplateWorkBook {

    public static final String XML_TAG = "WorkBook";

    /**
     * 写出的发布版本.
     */
    private static final String RELEASE_VERSION = "7.0";

    private ReportParameterAttr reportParameterAttr;

    public WorkBook() {
    }

    // ---------- 执行 ----------

    public PageWorkBook execute(Map parameters) {
        return this.execute(parameters, -1);
    }

    public PageWorkBook execute(Map parameters, int pageNumber) {
        return new WorkBookExecutor(this, parameters).getPageWorkBook(pageNumber);
    }

    public WriteWorkBook execute4Write(Map parameters) {
        return new WorkBookExecutor(this, parameters).getWriteWorkBook();
    }

    public FormWorkBook execute4Form(Map parameters) {
        return new WorkBookExecutor(this, parameters).getFormWorkBook();
    }

    public AnalyWorkBook execute4Analysis(Map parameters) {
        return new WorkBookExecutor(this, parameters).getAnalysisWorkBook();
    }

    public AnalyWorkBook execute4Edit(Map parameters) {
        return new WorkBookExecutor(this, parameters).getEditWorkBook();
    }

    // ---------- 参数 ----------

    /**
     * 参数面板中定义的参数, 以及各报表用到的表数据的参数, 同名的只保留一个.
     */
    public Parameter[] getParameters() {
        List list = new ArrayList();
        if (this.reportParameterAttr != null) {
            ParameterHelper.addParametersToParameterList(list, this.reportParameterAttr.getParameters());
        }
        for (int i = 0; i < this.getReportCount(); i++) {
            try {
                ReportParameterHelper.addReportTableDataParameterToList(list, this.getTemplateReport(i), true);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        return (Parameter[]) list.toArray(new Parameter[list.size()]);
    }

    /**
     * 参数面板中的参数取map中同名的值.
     */
    public void apply4Parameters(Map parameters) {
        if (parameters == null || this.reportParameterAttr == null) {
            return;
        }
        Parameter[] ps = this.reportParameterAttr.getParameters();
        if (ps == null) {
            return;
        }
        for (int i = 0; i < ps.length; i++) {
            if (ps[i] != null && parameters.containsKey(ps[i].getName())) {
                ps[i].setValue(parameters.get(ps[i].getName()));
            }
        }
    }

    public ReportParameterAttr getReportParameterAttr() {
        return this.reportParameterAttr;
    }

    public void setReportParameterAttr(ReportParameterAttr reportParameterAttr) {
        this.reportParameterAttr = reportParameterAttr;
    }

    // ---------- 报表 ----------

    public TemplateReport getTemplateReport(int index) {
        return (TemplateReport) this.getReport(index);
    }

    public WorkSheet getTemplateElementCaseReport(int index) {
        Report report = this.getReport(index);
        return report instanceof WorkSheet ? (WorkSheet) report : null;
    }


    public int getReportIndex(TemplateReport report) {
        return this.indexOfReport(report);
    }

    /**
     * 名字为"sheet"加上序号.
     */
    public void addReport(TemplateReport report) {
        this.addReport("sheet" + (this.getReportCount() + 1), report);
    }

    public void addReport(String name, TemplateReport report) {
        if (report == null) {
            return;
        }
        this.setBookOf(report);
        this.addNamedReport(name, report);
    }

    public void setReport(int index, TemplateReport report) {
        this.setReport(index, this.getReportName(index), report);
    }

    public void setReport(int index, String name, TemplateReport report) {
        if (index < 0 || index >= this.getReportCount()) {
            return;
        }
        this.setBookOf(report);
        this.setNamedReport(index, name, report);
    }

    private void setBookOf(TemplateReport report) {
        if (report instanceof AbstractReport) {
            ((AbstractReport) report).setBook(this);
        }
    }

    // ---------- XML ----------

    protected String openTag() {
        return XML_TAG;
    }

    protected void mainContent(XMLPrintWriter writer) {
        writer.attr(XMLVersion.XMLVERSION_ATTR, XMLVersion.current_version)
                .attr("releaseVersion", RELEASE_VERSION);
        this.writeXML(writer);
        // 单元格和悬浮元素写出时登记的样式, 在根标签的最后写出
        SynchronizedStyleList.getSynchronizedStyleList().xmlizeStyleList(writer);
    }

    public void readStream(InputStream in) throws Exception {
        XMLableReader reader = BaseIOHelper.createXMLableReader(in, "UTF-8");
        if (reader == null) {
            return;
        }
        reader.readXMLObject(this);
        reader.close();
        // 旧模板写在ReportWebAttr中的填报冻结单元格, 交给还没有冻结单元格的报表
        ColumnRow frozen = SynchronizedFrozenColumnRow.getSynchronizedFrozenColumnRow();
        for (int i = 0; frozen != null && i < this.getReportCount(); i++) {
            ReportSettings settings = ReportUtils.getReportSettings(this.getReport(i));
            if (settings.getWriteFrozenColumnRow() == null) {
                settings.setWriteFrozenColumnRow(frozen);
            }
        }
    }

    /**
     * 根标签的属性给出版本; 子标签为表数据, 报表和工作簿的各种属性.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String xmlVersion = reader.getAttrAsString(XMLVersion.XMLVERSION_ATTR, null);
            if (xmlVersion != null) {
                reader.setXmlVersionByString(xmlVersion);
            }
            String releaseVersion = reader.getAttrAsString("releaseVersion", null);
            if (releaseVersion != null) {
                try {
                    reader.getXMLVersion().setVersion(Double.parseDouble(releaseVersion));
                } catch (NumberFormatException e) {
                    // 不能识别的版本号不改变缺省版本
                }
            }
            this.removeReports();
            this.clearAllTableData();
        } else if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("XMLVersion".equals(tagName)) {
                String xmlVersion = reader.getElementValue();
                if (xmlVersion != null) {
                    reader.setXmlVersionByString(xmlVersion);
                }
            } else if ("Report".equals(tagName)) {
                this.readReport(reader);
            } else if ("StyleList".equals(tagName)) {
                SynchronizedStyleList.getSynchronizedStyleList().deXmlizeStyleList(reader);
            } else if ("ReportParameterAttr".equals(tagName)) {
                ReportParameterAttr attr = new ReportParameterAttr();
                reader.readXMLObject(attr);
                this.setReportParameterAttr(attr);
            } else if (!this.readBookAttr(reader, tagName)) {
                super.readXML(reader);
            }
        }
    }

    /**
     * Report标签的class属性给出报表的类, 缺省为WorkSheet. 报表先加入工作簿再读入, 读时可以取到工作簿和名字.
     */
    private void readReport(XMLableReader reader) {
        String className = reader.getAttrAsString("class", null);
        String name = reader.getAttrAsString("name", null);
        TemplateReport report = null;
        if (className != null) {
            try {
                report = (TemplateReport) Class.forName(className).newInstance();
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
                return;
            }
        } else {
            report = new WorkSheet();
        }
        if (name == null) {
            this.addReport(report);
        } else {
            this.addReport(name, report);
        }
        reader.readXMLObject(report);
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

        for (int i = 0; i < this.getReportCount(); i++) {
            Report report = this.getReport(i);
            writer.startTAG("Report").attr("class", report.getClass().getName())
                    .attr("name", this.getReportName(i));
            report.writeXML(writer);
            writer.end();
        }

        if (this.reportParameterAttr != null) {
            writer.startTAG("ReportParameterAttr");
            this.reportParameterAttr.writeXML(writer);
            writer.end();
        }
        if (this.getReportWebAttr() != null) {
            this.getReportWebAttr().writeXML(writer);
        }
        if (this.getReportExportAttr() != null) {
            this.getReportExportAttr().writeXML(writer);
        }
    }

    /**
     * 报表也一并克隆, 克隆出的报表属于新的工作簿.
     */
    public Object clone() throws CloneNotSupportedException {
        WorkBook cloned = (WorkBook) super.clone();
        for (int i = 0; i < this.getReportCount(); i++) {
            TemplateReport report = (TemplateReport) this.getReport(i).clone();
            cloned.addReport(this.getReportName(i), report);
        }
        if (this.reportParameterAttr != null) {
            cloned.reportParameterAttr = (ReportParameterAttr) this.reportParameterAttr.clone();
        }
        if (this.getReportWebAttr() != null) {
            cloned.setReportWebAttr((ReportWebAttr) this.getReportWebAttr().clone());
        }
        if (this.getReportExportAttr() != null) {
            cloned.setReportExportAttr((ReportExportAttr) this.getReportExportAttr().clone());
        }
        return cloned;
    }
}
