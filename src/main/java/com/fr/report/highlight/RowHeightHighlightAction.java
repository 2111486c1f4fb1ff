/*
 * Sets every row a cell spans to one fixed height when a highlight fires, and keeps that height
 * under a RowHeight tag. The height starts at UNIT.ZERO. It is written only when above zero,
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
import com.fr.script.Calculator;

public class RowHeightHighlightAction extends AbstractHighlightAction {
	/**
	 * Height given to each spanned row; while zero or below, writeXML emits nothing.
	 */
	private UNIT rowHeight = UNIT.ZERO;//行的高度
	public RowHeightHighlightAction() {
		super();
	}
	
	public RowHeightHighlightAction(UNIT rowHeight) {
		this.rowHeight = rowHeight;
	}
	
	/**
	 *  获取行的高度
	 *  @return 行的高度
	 */
	public UNIT getRowHeight(){
		return this.rowHeight;
	}
	
	/**
	 *  设置行的高度
	 */
	public void setRowHeight(UNIT rowHeight){
		this.rowHeight = rowHeight;
	}
	
	/**
	 * 执行高亮操作
	 * @param cellElement 元素
	 */
	public void action(CellElement cellElement,Calculator calculator) {
		if(cellElement == null || calculator == null) return;
		
		// Only the ElementCase attribute is needed; if the calculator has none, no row changes.
		ElementCase ec = (ElementCase)calculator.getAttribute(ElementCase.class);
		if(ec == null) return;
		int row = cellElement.getRow();
		// endRow is exclusive: a cell at row 5 with span 3 gives endRow 8, so rows 5, 6 and 7 get
		// the height.
		int endRow = row + cellElement.getRowSpan();
		
		for(;row < endRow;row++){
			ec.setRowHeight(row, this.rowHeight);
		}
	}
	
	/**
	 * 读取Highlight内容
	 * @param reader reader
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("RowHeight".equals(tagName)){
				// Newer files store the height as a long in FU, older ones as an int read as
				// OLDPIX; a missing i attribute reads as 0.
				if(reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()){
					setRowHeight(FU.getInstance(reader.getAttrAsLong("i", 0))); 
				} else {
					setRowHeight(new OLDPIX(reader.getAttrAsInt("i", 0))); //兼容oldPix
				}
			}
		}
	}
	
	/**
	 * 写出Highlight内容
	 * @param writer writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Non-positive heights are skipped, so reading such output leaves the default UNIT.ZERO.
		if(this.rowHeight.more_than_zero()){
			writer.startTAG("RowHeight").attr("i", this.rowHeight.toFU()).end();
		}
	}
}
