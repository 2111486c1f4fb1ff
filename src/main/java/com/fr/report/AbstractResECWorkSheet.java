package com.fr.report;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.fr.analysis.core.AnalyUtil;
import com.fr.base.ResultFormula;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;
import com.fr.report.core.PaginateReportPageGenerator;
import com.fr.report.core.RF;
import com.fr.report.core.ScriptUtils;
import com.fr.script.Calculator;

/**
 * 由单元格组成的结果报表的基类, 单元格放在ResultElementCaseBlockImplement中, 记录行列映射.
 */
public abstract class AbstractResECWorkSheet extends AbstractECReport implements ResultECReport {

    public AbstractResECWorkSheet() {
        super();
    }

    protected ElementCaseBlockImplement createElementCaseBlockImplement() {
        return new ResultElementCaseBlockImplement(this.getDefaultCellElementCaseCreator());
    }

    private ResultElementCaseBlockImplement resultBlock() {
        return (ResultElementCaseBlockImplement) this.block;
    }

    public ResultWorkBook getResultWorkBook() {
        return (ResultWorkBook) this.getBook();
    }

    public void setResultWorkBook(ResultWorkBook workBook) {
        this.setBook(workBook);
    }

    public ResultCellElement getResultCellElement(int column, int row) {
        return (ResultCellElement) this.getCellElement(column, row);
    }

    public void addCellElement(CellElement cellElement) {
        super.addCellElement(cellElement);
    }

    public void addCellElement(CellElement cellElement, boolean override) {
        super.addCellElement(cellElement, override);
    }

    public boolean removeCellElement(CellElement cellElement) {
        return super.removeCellElement(cellElement);
    }

    public int[] getRowMappingArray() {
        return this.resultBlock().getRowMappingArray();
    }

    public void setRowMappingArray(int[] rowMappingArray) {
        this.resultBlock().setRowMappingArray(rowMappingArray);
    }

    public int[] getColumnMappingArray() {
        return this.resultBlock().getColumnMappingArray();
    }

    public void setColumnMappingArray(int[] columnMappingArray) {
        this.resultBlock().setColumnMappingArray(columnMappingArray);
    }

    /**
     * 只有一个结果块: 报表中的单元格集合.
     */
    public ResultBlock getResultBlock(int index) {
        return index == 0 ? this.resultBlock() : null;
    }

    /**
     * 重新计算报表中还没有计算过的结果公式; report为null时即本报表.
     */
    public void recalculate(Report report, Map parameterMap) {
        this.recalculate(report == null ? this : report, Calculator.createCalculator(), parameterMap, this.cellIterator());
    }

    /**
     * 用calculator依次计算cellIterator中各单元格的结果公式, 已经计算过的跳过.
     */
    protected void recalculate(Report report, Calculator calculator, Map parameterMap, Iterator cellIterator) {
        AnalyUtil.recalculate(new AnalyUtil.AnalyCellElementExecuteAdapter() {
            public void executeCellElementResultFormula(Calculator c, ResultFormula rf, Report r, FineBook book,
                                                        ResultCellElement rce) {
                AbstractResECWorkSheet.this.executeCellElementResultFormula(c, rf, r, book, rce);
                // A formula given its result without being run (a hidden cell of an analysis sheet)
                // is recorded too, so that the end of the calculation marks it to be run again.
                List records = (List) c.getAttribute(ScriptUtils.RES_FM_LIST);
                if (!rf.isExecuted() && records != null) {
                    records.add(new RF(r, rce));
                }
            }
        }, report, calculator, parameterMap, cellIterator);
    }

    /**
     * 计算一个单元格的结果公式.
     */
    protected void executeCellElementResultFormula(Calculator calc, ResultFormula rf, Report rep,
                                                   TableDataSource tds, ResultCellElement resultce) {
        ScriptUtils.executeCellElementResultFormula(calc, rf, rep, tds, resultce, true);
    }

    /**
     * 按纸张设置ps分页.
     */
    public PageSet generateReportPageSet(PaperSetting ps) {
        PaginateReportPageGenerator generator = new PaginateReportPageGenerator(this, ps);
        return new ArrayPageSet(generator.getReportPages(), false);
    }

    /**
     * 读取报表设置, 页眉页脚和ElementCase标签中的单元格集合.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && ElementCase.XML_TAG.equals(reader.getTagName())) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode()) {
                        AbstractResECWorkSheet.this.block.readXML(reader);
                    }
                }
            });
        }
    }

    /**
     * 只写出结果的公共部分.
     */
    public void writeCommonXML(XMLPrintWriter writer) {
        this.writeReportAttrXML(writer);

        writer.startTAG(ElementCase.XML_TAG);
        this.resultBlock().writeCommonXML(writer);
        writer.end();
    }
}
