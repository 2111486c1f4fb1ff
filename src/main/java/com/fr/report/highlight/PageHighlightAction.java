/*
 * Changes a cell's page-break flags when a highlight fires, chosen by one of five page codes. The
 * cell's CellPageAttr is cloned, or created if missing, before any change, so the change lands on
 * a fresh object. The code is kept as attribute i of a P tag.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.script.Calculator;

/**
 * 设置分页索引
 */
public class PageHighlightAction extends AbstractHighlightAction{
	public static final int NO_PAGE = 0;       //该对象后无分页
	public static final int AFTER_ROW = 1;     //该对象之后进行分页
	public static final int BEFORE_ROW = 2;    //该对象之前进行分页
	public static final int AFTER_COL = 3;     //该对象之后按列分页
	public static final int BEFORE_COL = 4;	   //该对象之前按列分页
	
	/**
	 * One of the five codes above; any other value changes no flag.
	 */
	private int page = NO_PAGE;              //分页
	
	public PageHighlightAction() {
		super();
	}
	
	public PageHighlightAction(int page){
		this.page = page;
	}
	
	/**
	 * 获取分页的索引
	 * @return 分页的索引
	 */
	public int getPage(){
		return this.page;
	}
	
	/**
	 * 设置分页的索引
	 */
	public void setPage(int page){
		this.page = page;
	}

	/**
	 * 执行高亮操作
	 * @param cellElement 元素
	 */
	public void action(CellElement cellElement,Calculator calculator) {
		CellPageAttr cpa = (CellPageAttr)cellElement.getCellPageAttr();
		if(cpa == null){
			cpa = new CellPageAttr();
			cellElement.setCellPageAttr(cpa);
		}else{
			// The cloned attribute is set on the cell before the flags change; if cloning fails,
			// the old object is set back and changed in place.
			try {
				cpa = (CellPageAttr)cpa.clone();
			} catch (CloneNotSupportedException e) {
			}
			cellElement.setCellPageAttr(cpa);
		}
		// NO_PAGE clears all four flags, but each other code only sets its own flag and keeps the
		// rest. For example, AFTER_ROW on a cell that already breaks before its column leaves both
		// flags set.
		switch(page){
		case NO_PAGE:
			cpa.setPageAfterRow(false);
			cpa.setPageBeforeRow(false);
			cpa.setPageAfterColumn(false);
			cpa.setPageBeforeColumn(false);
			break;
		case BEFORE_ROW:
			cpa.setPageBeforeRow(true);
			break;
		case AFTER_ROW:
			cpa.setPageAfterRow(true);
			break;
		case BEFORE_COL:
			cpa.setPageBeforeColumn(true);
			break;
		case AFTER_COL:
			cpa.setPageAfterColumn(true);
			break;
		}
	}
	
	/**
	 * 读取Highlight内容
	 * @param reader reader
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("P".equals(tagName)){
				// A missing i attribute reads as 0, which is NO_PAGE.
				setPage(reader.getAttrAsInt("i", 0));
			}
		}
	}

	/**
	 * 写出Highlight内容
	 * @param writer writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Only codes 0 to 4 are written; for any other code no P tag is emitted, so reading back
		// leaves the default NO_PAGE.
		if(this.page < NO_PAGE || this.page > BEFORE_COL) return;
		writer.startTAG("P").attr("i", this.page).end();
	}

    
}
