package com.fr.report.core;

import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.FineBook;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportSettings;
import com.fr.report.ResultECReport;
import com.fr.report.ResultReport;
import com.fr.report.ResultWorkBook;

import java.util.Iterator;
import java.util.Map;

/**
 *
 * <strong>Object hierarchy：</strong>
 * <pre>
 * java.lang.Object
 *   |com.fr.report.core.PackedReport
 * </pre>
 */
public abstract class PackedReport implements ResultECReport {

    /**
     * Wraps a ResultECReport. Headers, footers, settings, workbook, recalculation and row/column
     * mappings forward to packee. Bounds and element iteration always throw, and XML reading and
     * writing throw unless a subclass overrides them.
     */
    private static final long serialVersionUID = -1852168617535607450L;

    /**
     * 基类报表
     */
    protected ResultECReport packee;

    /**
     * PackedReport
     *
     * @param packee 基类报表
     */
    public PackedReport(ResultECReport packee) {
        // Every forwarding method acts on packee, so a null packee makes them throw
        // NullPointerException.
        this.packee = packee;
    }

    /**
     * 获取基类报表
     *
     * @return 基类报表
     */
    public ResultReport getPackee() {
        // Returns the wrapped report itself, so changes to it affect this wrapper.
        return this.packee;
    }

    /**
     * 取得页脚
     *
     * @param type 类型
     * @return 页脚
     */
    public ReportHF getFooter(int type) {
        return packee.getFooter(type);
    }

    /**
     * 取得页眉
     *
     * @param type 类型
     * @return 页眉
     */
    public ReportHF getHeader(int type) {
        return packee.getHeader(type);
    }

    /**
     * 报表设置
     *
     * @return 报表设置
     */
    public ReportSettings getReportSettings() {
        return packee.getReportSettings();
    }

    /**
     * 参见FineBook接口
     *
     * @return FineBook
     */
    public FineBook getBook() {
        return this.packee.getBook();
    }

    public ResultWorkBook getResultWorkBook() {
        return this.packee.getResultWorkBook();
    }


    /**
     * 设置footer
     *
     * @param type   类型
     * @param footer footer
     */
    public void setFooter(int type, ReportHF footer) {
        packee.setFooter(type, footer);
    }

    /**
     * 设置header
     *
     * @param type   类型
     * @param header header
     */
    public void setHeader(int type, ReportHF header) {
        packee.setHeader(type, header);
    }

    /**
     * 设置报表设置
     *
     * @param reportSet ReportSettings
     */
    public void setReportSettings(ReportSettings reportSet) {
        packee.setReportSettings(reportSet);
    }

    /**
     * 设置ResultWorkBook
     *
     * @param tds ResultWorkBook
     */
    public void setResultWorkBook(ResultWorkBook tds) {
        // The workbook is stored on the wrapped report only; this wrapper keeps no reference of
        // its own.
        packee.setResultWorkBook(tds);
    }

    /**
     * 重算执行
     *
     * @param parameters Map
     * @param report     Report
     */
    public void recalculate(Report report, Map parameters) {
        // Recalculation runs entirely in the wrapped report, with the report argument passed
        // through unchanged.
        packee.recalculate(report, parameters);
    }

    /**
     * 行数组映射
     *
     * @return 映射数组
     */
    public int[] getRowMappingArray() {
        return packee.getRowMappingArray();
    }

    /**
     * 列数组映射
     *
     * @return 映射数组
     */
    public int[] getColumnMappingArray() {
        return packee.getColumnMappingArray();
    }

    /**
     * 是否单元格报表
     *
     * @return 是返回true
     */
    public boolean isElementCaseReport() {
        // Always an element-case report, whatever the wrapped report is.
        return true;
    }

    /**
     * 取得区域
     *
     * @return 不支持
     */
    public UnitRectangle getBounds() {
    	throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * 设置区域
     *
     * @param bounds UnitRectangle
     */
    public void setBounds(UnitRectangle bounds) {
    	throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * 单元格每个元素
     *
     * @return Iterator
     */
    public Iterator iteratorOfElementCase() {
    	throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * 是否单元格
     *
     * @return 是单元格返回true
     */
    public boolean isCells() {
        return true;
    }

    /**
     * xml写
     *
     * @param writer XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        //由子类完成
    	throw new UnsupportedOperationException();
    }

    /**
     * xml读
     *
     * @param reader XMLableReader
     */
    public void readXML(XMLableReader reader) {
        //由子类完成
    	throw new UnsupportedOperationException();
    }

    /**
     * 克隆
     *
     * @return Clone object
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        PackedReport report = (PackedReport) super.clone();
        if (this.packee != null) {
            // Deep-copies the wrapped report. Without this, super.clone would leave the original
            // and the clone pointing at one packee.
            report.packee = (ResultECReport) this.packee.clone();
        }
        return report;
    }
}
