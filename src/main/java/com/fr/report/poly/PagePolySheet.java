/*
 * Sheet of page-oriented blocks kept in the inherited block list. recalculate runs each block
 * against the same report and parameter map in index order. generateReportPageSet hands the whole
 * sheet and the paper setting to PolyReportPageGenerator and wraps the resulting pages in an
 * ArrayPageSet. XML uses the inherited default writer.
 */
package com.fr.report.poly;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.report.AbstractPolyReport;
import com.fr.report.ArrayPageSet;
import com.fr.report.PagePolyBlock;
import com.fr.report.PageReport;
import com.fr.report.PageSet;
import com.fr.report.PaperSetting;
import com.fr.report.Report;
import com.fr.report.ReportPageAttr;
import com.fr.report.ResultBlock;
import com.fr.report.ResultWorkBook;
import com.fr.report.core.PolyReportPageGenerator;

import java.util.Map;

/**
 * 面向页面的报表球体.
 */
public class PagePolySheet extends AbstractPolyReport implements PageReport {

    public PagePolySheet() {
    }

    /**
     * 添加poly块.
     * @param block poly块.
     */
    public void addPagePolyBlock(PagePolyBlock block) {
        super.addBlock(block);
    }

    /**
     * 返回第i个poly块.
     *
     * @param index 下标
     */
    public PagePolyBlock getPagePolyBlock(int index) {
        // Throws ClassCastException if the block at that index is not a PagePolyBlock.
        return (PagePolyBlock) super.getBlock(index);
    }

    /**
     * 返回结果簿
     *
     */
    public ResultWorkBook getResultWorkBook() {
        return (ResultWorkBook) super.getBook();
    }

    /**
     * 返回索引上的块
     *
     * @param index 快所在的索引
     * @return 索引上的块
     */
    public ResultBlock getResultBlock(int index) {
        return (ResultBlock) getPagePolyBlock(index);
    }

    /**
     * 重新设置结果簿
     *
     * @param wb 结果簿
     */
    public void setResultWorkBook(ResultWorkBook wb) {
        this.setBook(wb);
    }

    /**
     * 重计算
     *
     * @param reportByResult 基于结果的底层报表
     * @param parameterMap   参数集合
     */
    public void recalculate(Report reportByResult, Map parameterMap) {
        int size = this.getBlockCount();
        for (int i = 0; i < size; i++) {
            // Each block must be a ResultBlock, or the cast throws before any later block is
            // recalculated.
            ResultBlock rb = (ResultBlock) getBlock(i);
            rb.recalculate(reportByResult, parameterMap);
        }
    }

    /**
     * 重新生成页面设置
     *
     * @return 页面设置
     */
    public PageSet generateReportPageSet(PaperSetting ps) {
        PolyReportPageGenerator creator = new PolyReportPageGenerator(this, ps);
        // The pages are produced once here and held in an array; the second argument is passed as
        // false.
        return new ArrayPageSet(creator.getReportPages(), false);
    }

    /**
     * 返回页面设置的属性
     *
     */
    public ReportPageAttr getReportPageAttr() {
        // Always null, so callers get no page attributes from this sheet.
        return null;
    }

    /**
     * 写入obj
     */
    public void writeCommonXML(XMLPrintWriter writer) {
        super.writeXML(writer);
    }
}
