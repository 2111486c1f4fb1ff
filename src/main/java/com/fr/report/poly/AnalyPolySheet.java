/*
 * Sheet that holds analysis blocks and renders them to HTML, in index order, inside one new div.
 * Block access casts the inherited block list to AnalyPolyBlock, and the book is exposed as a
 * ResultWorkBook. Recalculation does nothing, page generation throws, and page attributes are
 * null. XML goes through a private block writer that emits each block's common XML.
 */
package com.fr.report.poly;

import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.report.AbstractPolyReport;
import com.fr.report.AnalyPolyBlock;
import com.fr.report.AnalyReport;
import com.fr.report.Block;
import com.fr.report.PagePolyBlock;
import com.fr.report.PageSet;
import com.fr.report.PaperSetting;
import com.fr.report.Report;
import com.fr.report.ReportPageAttr;
import com.fr.report.ResultBlock;
import com.fr.report.ResultWorkBook;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.core.chwriter.CellHtmlWriter;

import java.util.Map;

/**
 * ResultPolySheet 对每个结果组织的约束
 */
public class AnalyPolySheet extends AbstractPolyReport  implements AnalyReport{
    public void addAnalyPolyBlock(AnalyPolyBlock block) {
        super.addBlock(block);
    }

    public AnalyPolyBlock getAnalyPolyBlock(int index) {
        // Throws ClassCastException when a block added through the inherited methods is not an
        // AnalyPolyBlock.
        return (AnalyPolyBlock) super.getBlock(index);
    }

    public ResultWorkBook getResultWorkBook() {
        return (ResultWorkBook) super.getBook();
    }

    public ResultBlock getResultBlock(int index) {
        return getAnalyPolyBlock(index);
    }

    public void setResultWorkBook(ResultWorkBook book) {
        super.setBook(book);
    }

    /**
     * 重计算报表
     */
    public void recalculate(Report report, Map parameterMap) {//为接口而生
    }

    /**
     * 获取模版所对应的分页的结果.
     *
     */
    public PageSet generateReportPageSet(PaperSetting ps) {
        throw new java.lang.UnsupportedOperationException("Not supported yet.");
    }

    public void writeHtml(Tag parent, HTMLWriter hw, CellHtmlWriter tiphw, int sheetIndex, Repository resolution) {
        Tag div = new Tag("div");
        parent.sub(div);

        int blockCount = getBlockCount();
        // All blocks write into the shared div in index order, so later blocks follow earlier ones
        // in the HTML.
        for (int i = 0; i < blockCount; i++) {
            AnalyPolyBlock block = getAnalyPolyBlock(i);
            block.writeHtml(div, hw, tiphw, sheetIndex, resolution);
        }
    }

    /**
     * 返回页面设置的属性
     */
    public ReportPageAttr getReportPageAttr() {
        return null;
    }

    /**
     * 写入obj
     */
    public void writeCommonXML(XMLPrintWriter writer) {
        super.writeXML(writer, CommonBlockWriter.instance);
    }

    private static class CommonBlockWriter implements AbstractPolyReport.BlockWriter{

        /**
         * A single stateless writer instance is reused for every call.
         */
        private static CommonBlockWriter instance = new CommonBlockWriter();

        public void writerBlock(XMLPrintWriter writer, Block block){
            if (block == null){
                return;
            }

            // Each non-null block must be a ResultBlock or this cast throws. The class attribute
            // written below is PagePolyBlock's name for every block, whatever its runtime class.
            ResultBlock rb = (ResultBlock)block;
            writer.startTAG("Block")
                  .attr("class",   PagePolyBlock.class.getName());
            rb.writeCommonXML(writer);
            writer.end();
        }
    }
}
