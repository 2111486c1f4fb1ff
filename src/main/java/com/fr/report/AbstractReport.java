package com.fr.report;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;

/**
 * 报表的基类: 所在的工作簿, 报表设置和页眉页脚. 报表的内容(单元格, 块)由子类保存.
 */
public abstract class AbstractReport implements Report {

    /**
     * 页眉页脚的类型数: 0为所有页, 1到4为首页, 末页, 奇数页, 偶数页.
     */
    private static final int HF_TYPE_COUNT = 5;

    private FineBook book;

    private ReportSettings reportSettings = null;

    private ReportHF[] headers = new ReportHF[HF_TYPE_COUNT];
    private ReportHF[] footers = new ReportHF[HF_TYPE_COUNT];

    public FineBook getBook() {
        return this.book;
    }

    public void setBook(FineBook book) {
        this.book = book;
    }

    /**
     * 数据源就是所在的工作簿.
     */
    public TableDataSource getTableDataSource() {
        return this.book;
    }

    public ReportSettings getReportSettings() {
        return this.reportSettings;
    }

    public void setReportSettings(ReportSettings reportSettings) {
        this.reportSettings = reportSettings;
    }

    public ReportHF getHeader(int type) {
        if (type < 0 || type >= HF_TYPE_COUNT) {
            return null;
        }
        return this.headers[type];
    }

    public void setHeader(int type, ReportHF header) {
        if (type >= 0 && type < HF_TYPE_COUNT) {
            this.headers[type] = header;
        }
    }

    public ReportHF getFooter(int type) {
        if (type < 0 || type >= HF_TYPE_COUNT) {
            return null;
        }
        return this.footers[type];
    }

    public void setFooter(int type, ReportHF footer) {
        if (type >= 0 && type < HF_TYPE_COUNT) {
            this.footers[type] = footer;
        }
    }

    /**
     * 读取报表设置和页眉页脚; 其它子标签交给readContentXML.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ReportSettings.XML_TAG.equals(tagName)) {
                ReportSettings settings = new ReportSettings();
                reader.readXMLObject(settings);
                this.setReportSettings(settings);
            } else if ("Header".equals(tagName)) {
                int type = reader.getAttrAsInt("reportPageType", 0);
                ReportHF header = new ReportHF();
                header.readXML(reader);
                this.setHeader(type, header);
            } else if ("Footer".equals(tagName)) {
                int type = reader.getAttrAsInt("reportPageType", 0);
                ReportHF footer = new ReportHF();
                footer.readXML(reader);
                this.setFooter(type, footer);
            } else {
                this.readContentXML(reader, tagName);
            }
        }
    }

    /**
     * 读取报表设置与页眉页脚之外的子标签.
     */
    protected abstract void readContentXML(XMLableReader reader, String tagName);

    /**
     * 写出报表设置与页眉页脚.
     */
    protected void writeReportAttrXML(XMLPrintWriter writer) {
        if (this.reportSettings != null) {
            this.reportSettings.writeXML(writer);
        }
        for (int i = 0; i < HF_TYPE_COUNT; i++) {
            if (this.headers[i] != null) {
                this.headers[i].writeXML(writer, true, i);
            }
        }
        for (int i = 0; i < HF_TYPE_COUNT; i++) {
            if (this.footers[i] != null) {
                this.footers[i].writeXML(writer, false, i);
            }
        }
    }

    /**
     * 把报表设置和页眉页脚克隆到report中.
     */
    protected void cloneReportAttr(AbstractReport report) throws CloneNotSupportedException {
        if (this.reportSettings != null) {
            report.reportSettings = (ReportSettings) this.reportSettings.clone();
        }
        report.headers = new ReportHF[HF_TYPE_COUNT];
        report.footers = new ReportHF[HF_TYPE_COUNT];
        for (int i = 0; i < HF_TYPE_COUNT; i++) {
            if (this.headers[i] != null) {
                report.headers[i] = (ReportHF) this.headers[i].clone();
            }
            if (this.footers[i] != null) {
                report.footers[i] = (ReportHF) this.footers[i].clone();
            }
        }
    }

    /**
     * 浅克隆; 子类用cloneReportAttr克隆报表设置与页眉页脚, 再克隆各自的内容.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
