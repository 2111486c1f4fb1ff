package com.fr.report;

import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.ReportHelper;

import java.util.Map;

/**
 * ResultElementCaseBlock的实现.
 *
 */
public class ResultElementCaseBlockImplement extends ElementCaseBlockImplement implements ResultBlock, ResultElementCase   {
	/**
	 * The row and column mappings are written after the superclass content, by both writeXML and
	 * writeCommonXML.
	 */
	private ColumnRowMappingArray mappingArray = new ColumnRowMappingArray();

    public ResultElementCaseBlockImplement(CellElementCaseCreator creator) {
    	super(creator);
    }
    
    /**
     * 获取特定位置的结果CellElement
     */
	public ResultCellElement getResultCellElement(int column,int row){
		// Cells come from the creator given to the constructor. A cell that is not a
		// ResultCellElement makes this cast throw.
		return (ResultCellElement)super.getCellElement(column,row);
	}

    /**
     * 获取记录的行映射
     *
     * @return 行映射数组
     */
    public int[] getRowMappingArray() {
        return mappingArray.getRowMappingArray();
    }
    
    /**
     * 设置记录的行映射
     *
     * @param rmap 行映射数组
     */
    public void setRowMappingArray(int[] rmap) {
    	mappingArray.setRowMappingArray(rmap);
    }

    /**
     * 获取记录的列映射
     *
     * @return 列映射数组
     */
    public int[] getColumnMappingArray() {
        return mappingArray.getColumnMappingArray();
    }
    
    /**
     * 设置记录的列映射
     *
     * @param cmap 列映射数组
     */
    public void setColumnMappingArray(int[] cmap) {
    	mappingArray.setColumnMappingArray(cmap);
    }

    /**
     * 创建内部的一系列的ClippedPage
     *
     * @param reportPage        报表页面
     * @param relative          相对大小
     * @param reportSettings    报表配置
     * @param shortestWidth     最短宽度
     * @param shortestHeight    最短高度
     * @param rowRepeatCount    重复的行数
     * @param columnRepeatCount 重复的列数
     * @return ClippedPage数组
     */
    public ClippedPage[] createInnerClippedPages(ResultReport reportPage, UnitRectangle relative,
            ReportSettings reportSettings, UNIT shortestWidth, UNIT shortestHeight,
            int rowRepeatCount, int columnRepeatCount) {
    	// This block cannot be split into clipped pages. Callers must not reach this method.
    	throw new UnsupportedOperationException("Not support yet!");
    }
    
    /**
     * 计算所有行实际高度总和.
     *
     * @return 所有行实际高度总和
     */
    public UNIT getEffectiveHeight() {
    	return ReportHelper.getTotalRowHeight(this);
    }

    /**
     * 计算所有列实际宽度总和.
     *
     * @return 所有列实际宽度总和
     */
    public UNIT getEffectiveWidth() {
    	return ReportHelper.getTotalColumnWidth(this);
    }
    
    /**
     * 根据Row, Column等信息, 重新计算工作簿中相应的CellElement
     *
     * @param report       报表
     * @param parameterMap Map of parameters
     */
    public void recalculate(Report report, Map parameterMap) {
    	// Recalculation is not supported on this block and always throws.
    	throw new UnsupportedOperationException();
    }

    /**
     * 读取XML文件
     *
     * @param reader 流
     */
    public void readXML(XMLableReader reader) {
    	// The mappings are read after the superclass content, in the same order writeXML writes
    	// them.
    	super.readXML(reader); 
    	mappingArray.readColumnRowMappingXML(reader);
    }

    /**
     * 输出XML文件
     *
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
    	mappingArray.writeColumnRowMappings(writer);
    }

    /**
     * 将所有公共的部分写到XML中
     *
     * @param writer 流
     */
    public void writeCommonXML(XMLPrintWriter writer) {
    	super.writeCommonXML(writer);
    	mappingArray.writeColumnRowMappings(writer);
    }
}
