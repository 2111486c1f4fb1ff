package com.fr.report;

import java.util.Map;

import com.fr.analysis.core.AnalyUtil;
import com.fr.base.ResultFormula;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.ScriptUtils;
import com.fr.script.Calculator;

/**
 * 结果单元格集合的基类: 单元格之外还记录结果行列与模板行列的映射.
 */
public abstract class AbstractResultElementCase extends AbstractElementCase implements ResultElementCase {

    private ColumnRowMappingArray mappingArray = new ColumnRowMappingArray();

    public AbstractResultElementCase() {
        super();
    }

    public ResultCellElement getResultCellElement(int column, int row) {
        return (ResultCellElement) this.getCellElement(column, row);
    }

    public int[] getRowMappingArray() {
        return this.mappingArray.getRowMappingArray();
    }

    public int[] getColumnMappingArray() {
        return this.mappingArray.getColumnMappingArray();
    }

    /**
     * 计算还没有计算过的结果公式, report为所在的报表.
     */
    public void recalculate(Report report, Map parameterMap) {
        AnalyUtil.recalculate(new AnalyUtil.AnalyCellElementExecuteAdapter() {
            public void executeCellElementResultFormula(Calculator c, ResultFormula rf, Report r, FineBook book,
                                                        ResultCellElement rce) {
                ScriptUtils.executeCellElementResultFormula(c, rf, r, book, rce, false);
            }
        }, report, Calculator.createCalculator(), parameterMap, this.cellIterator());
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        this.mappingArray.readColumnRowMappingXML(reader);
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        this.mappingArray.writeColumnRowMappings(writer);
    }

    /**
     * 只写出结果的公共部分和行列映射.
     */
    public void writeCommonXML(XMLPrintWriter writer) {
        super.writeCommonXML(writer);
        this.mappingArray.writeColumnRowMappings(writer);
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractResultElementCase cloned = (AbstractResultElementCase) super.clone();
        cloned.mappingArray = new ColumnRowMappingArray();
        int[] rows = this.mappingArray.getRowMappingArray();
        int[] columns = this.mappingArray.getColumnMappingArray();
        cloned.mappingArray.setRowMappingArray(rows == null ? null : rows.clone());
        cloned.mappingArray.setColumnMappingArray(columns == null ? null : columns.clone());
        return cloned;
    }
}
