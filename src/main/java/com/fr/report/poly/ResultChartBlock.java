/*
 * A chart block in a computed result sheet, holding the block's name, bounds, attributes, owning
 * report and the ChartPainter that draws it. Bounds are stored and returned as the same object, so
 * layout code such as PolyWorkSheet.relayout moves the block by editing what getBounds returns.
 * The effective size is simply the bounds size.
 */
package com.fr.report.poly;

import com.fr.base.StringUtils;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.ResultBlock;
import com.fr.startchart.ChartPainter;

import java.util.Map;

public abstract class ResultChartBlock implements ResultBlock{
	protected UnitRectangle bounds; //块信息描述。主要描述块的宽度及高度
	protected String blockName; //块名
	protected ChartPainter chartPainter;
	protected PolyBlockAttr blockAttr; // 块的属性
	private Report report;//所属Report


	public ChartPainter getChartPainter() {
		return chartPainter;
	}
	public void setChartPainter(ChartPainter chartPainter) {
		this.chartPainter = chartPainter;
	}
	public PolyBlockAttr getBlockAttr() {
		return blockAttr;
	}
	public void setBlockAttr(PolyBlockAttr blockAttr) {
		this.blockAttr = blockAttr;
	}
	public Report getReport() {
		return report;
	}
	public void setReport(Report report) {
		this.report = report;
	}
	/**
	 * 获取块名
	 * @return 块名
	 */
	public String getBlockName() {
		return blockName;
	}
	/**
	 * 设置块名
	 * @param blockName
	 */
	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}
	
	/**
	 * 是否是单元格布局
	 * @return 如果是单元格问题返回true
	 */
	public boolean isCells() {
		// Marks the block as a chart rather than a cell grid.
		return false;
	}
	/**
	 * 返回块的Bounds信息
	 * @return Bounds信息
	 */
	public UnitRectangle getBounds() {
		return bounds;
	}
	
	/**
	 * 设置块的Bounds信息
	 * @param bounds 块的Bounds信息
	 */
	public void setBounds(UnitRectangle bounds){
		this.bounds = bounds;
	}
	
	public void recalculate(Report figure, Map calculators) {
		//TODO 图表如何重计算
	}

	/**
	 * 空操作
	 */
	public void readXML(XMLableReader reader) {
		

	}

	/**
	 * 空操作
	 */
	public void writeXML(XMLPrintWriter writer) {



	}
	public void writeCommonXML(XMLPrintWriter writer) {
	}
	
	
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields by reference; only bounds get their own copy, so the painter,
		// attribute and report stay shared with the original.
		PageChartBlock cb = (PageChartBlock) super.clone();

		if (StringUtils.isNotEmpty(this.blockName)) {
			cb.blockName = this.blockName;
		}
		
		if (this.bounds != null){
			cb.bounds = (UnitRectangle) this.bounds.clone();
		}
		
		return cb;
	}
	
	
	public UNIT getEffectiveWidth() {
		// Bounds must be set; unlike cell blocks, the size is not computed from content.
		return getBounds().width;
	}
	public UNIT getEffectiveHeight() {
		return getBounds().height;
	}
}
