/*
 * Sets every column a cell spans to one fixed width when a highlight fires, and keeps that width
 * under a ColumnWidth tag. The width starts at UNIT.ZERO. It is written only when above zero,
 * always as FU, and older files are read back as OLDPIX.
 */
package com.fr.report.highlight;

import com.fr.base.unit.FU;
import com.fr.base.unit.OLDPIX;
import com.fr.base.unit.UNIT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.ElementCase;
import com.fr.report.Report;
import com.fr.script.Calculator;

public class ColWidthHighlightAction extends AbstractHighlightAction {
	/**
	 * Width given to each spanned column; while it stays zero or below, writeXML emits nothing.
	 */
	private UNIT columnWidth = UNIT.ZERO;//列的宽度
	
	public ColWidthHighlightAction() {
		super();
	}
	
	public ColWidthHighlightAction(UNIT columnWidth) {
		this.columnWidth = columnWidth;
	}
	
	/**
	 *  获取列的宽度
	 *  @return 列的宽度
	 */
	public UNIT getColumnWidth(){
		return this.columnWidth;
	}
	
	/**
	 *  设置列的宽度
	 */
	public void setColumnWidth(UNIT columnWidth){
		this.columnWidth = columnWidth;
	}
	
	/**
	 * 执行高亮操作
	 * @param cellElement 元素
	 */
	public void action(CellElement cellElement,Calculator calculator) {
		if(cellElement == null || calculator == null) return;
		
		// Report and ElementCase both come from the calculator's attributes; if either is absent
		// the sheet is left unchanged.
		Report report = (Report)calculator.getAttribute(Report.class);
		if(report == null) return;
		
		ElementCase ec = (ElementCase)calculator.getAttribute(ElementCase.class);
		if(ec == null) return;
		int col = cellElement.getColumn();
		// endCol is exclusive: a cell at column 3 with span 2 gives endCol 5, so columns 3 and 4
		// get the width.
		int endCol = col + cellElement.getColumnSpan();
		
		for(;col < endCol;col++){
			ec.setColumnWidth(col, this.columnWidth);
		}
	}
	
	/**
	 * 读取Highlight内容
	 * @param reader reader
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("ColumnWidth".equals(tagName)){
				// Newer files store the width as a long in FU, older ones as an int read as
				// OLDPIX; a missing i attribute reads as 0.
				if(reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()){
					setColumnWidth(FU.getInstance(reader.getAttrAsLong("i", 0))); 
				} else {
					setColumnWidth(new OLDPIX(reader.getAttrAsInt("i", 0))); //兼容oldPix
				}
			}
		}
	}
	
	/**
	 * 写出Highlight内容
	 * @param writer writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Non-positive widths are skipped, so reading such output leaves the default UNIT.ZERO.
		if(this.columnWidth.more_than_zero()){
			writer.startTAG("ColumnWidth").attr("i", this.columnWidth.toFU()).end();
		}
	}

}
