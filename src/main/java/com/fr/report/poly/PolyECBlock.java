/*
 * A cell-grid report block that keeps a bounds rectangle in step with its rows and columns. Each
 * overridden row and column method adjusts the bounds by the size difference and writes them back
 * through setBounds. setBounds lifts them to at least the total content size and then notifies the
 * registered listeners. Because getBounds hands out copies, changes must go through setBounds. For
 * execution, createExecuter trims a clone to the columns and rows that fit the bounds; readXML and
 * writeXML persist the name, bounds and block attributes next to the base cell data.
 */
package com.fr.report.poly;

import com.fr.base.Constants;
import com.fr.base.StringUtils;
import com.fr.base.core.PropertyChangeListener;
import com.fr.base.unit.FU;
import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.AbstractElementCase;
import com.fr.report.CellElement;
import com.fr.report.DefaultTemplateCellElement;
import com.fr.report.TemplateCellElement;
import com.fr.report.TemplateElementCase;
import com.fr.report.TemplateReport;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.executor.PolyECBlockExecuter;
import com.fr.report.core.executor.PolySheetExecuter;
import com.fr.report.core.executor.ReportDataModelProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 改进ECBlock
 */
public class PolyECBlock extends AbstractElementCase implements TemplateBlock,
		TemplateElementCase {
	private String blockName; // 块名
	/**
	 * Null until setBounds runs; once set, width and height are no smaller than the column and row
	 * totals at the time they were set.
	 */
	private UnitRectangle bounds; // 块信息描述。主要描述块的宽度及高度
	private PolyBlockAttr blockAttr; // 块的属性
	/**
	 * Listeners called by firePropertyChange; a clone starts with an empty list.
	 */
	private List createListeners = new ArrayList(); // 监听列表

	/**
	 * 获取块名
	 * 
	 * @return 块名
	 */
	public String getBlockName() {
		return blockName;
	}

	/**
	 * 设置快名
	 * 
	 * @param blockName
	 *            快名
	 */
	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	/**
	 * 是否是单元格布局
	 * 
	 * @return 如果是单元格问题返回true
	 */
	public boolean isCells() {
		return true;
	}

	/**
	 * Creates an empty attribute on first access, so callers such as PolyCoreUtils.isFreezeWidth
	 * never get null from this block.
	 */
	public PolyBlockAttr getBlockAttr() {
		if (blockAttr == null) {
			blockAttr = new PolyBlockAttr();
		}
		return blockAttr;
	}

	public void setBlockAttr(PolyBlockAttr blockAttr) {
		this.blockAttr = blockAttr;
	}
	
	public void setRowHeight(int row, UNIT rowHeight) {
		// The old height is read before the base call replaces it.
		FU ohd = getRowHeight(row);
		super.setRowHeight(row, rowHeight);
		// The bounds change by the signed difference: a row going from 20 to 30 adds 10 to the
		// height, and from 30 to 20 takes 10 off.
		FU hd = rowHeight.subtract(ohd);
		
		// getBounds hands back a copy, so setBounds is needed to keep the change. Without
		// bounds only the row height changes.
		UnitRectangle bounds = getBounds();
		if (bounds != null) {
			bounds.height = bounds.height.add(hd);
			setBounds(bounds);
		}
	}
	
	public void setColumnWidth(int column, UNIT columnWidth) {
		FU ohd = getColumnWidth(column);
		super.setColumnWidth(column, columnWidth);
		FU hd = columnWidth.subtract(ohd);
		
		// As for rows, a null bounds leaves only the column width changed.
		UnitRectangle bounds = getBounds();
		if (bounds != null) {
			bounds.width = bounds.width.add(hd);
			setBounds(bounds);
		}
	}
	
	public void insertRow(int row) {
		super.insertRow(row);
		UnitRectangle bounds = getBounds();
		// A new row is counted at the default row height; bounds must already be set.
		bounds.height = bounds.height.add(Constants.DEFAULT_ROW_HEIGHT);
		setBounds(bounds);
	}
	
	public void removeRow(int row) {
		// Read before removal, since afterwards this index refers to the next row.
		FU rh = getRowHeight(row);
		super.removeRow(row);
		UnitRectangle bounds = getBounds();
		bounds.height = bounds.height.subtract(rh);
		setBounds(bounds);
	}
	
	public void insertColumn(int column) {
		super.insertColumn(column);
		UnitRectangle bounds = getBounds();
		bounds.width = bounds.width.add(Constants.DEFAULT_COL_WIDTH);
		setBounds(bounds);
	}
	
	public void removeColumn(int column) {
		// Read before removal, for the same reason as in removeRow.
		FU th = getColumnWidth(column);
		super.removeColumn(column);
		UnitRectangle bounds = getBounds();
		bounds.width = bounds.width.subtract(th);
		setBounds(bounds);
	}
	
	/**
	 * 返回块的Bounds信息
	 * 
	 * @return Bounds信息
	 */
	public UnitRectangle getBounds() {
		// A copy, so editing the result changes nothing until it is passed back to setBounds.
		return bounds == null ? null : new UnitRectangle(bounds);
	}

	/**
	 * 设置块的Bounds信息
	 * 
	 * @param bounds
	 *            块的Bounds信息
	 */
	public void setBounds(UnitRectangle bounds) {
		if(bounds.x.less_than_zero()) {
			bounds.x = UNIT.ZERO;
		}
		if(bounds.y.less_than_zero()) {
			bounds.y = UNIT.ZERO;
		}
		// Width is raised to the total column width when smaller: with columns totalling 300, a
		// requested 250 becomes 300, while 400 is kept.
		UNIT tw = ReportHelper.getTotalColumnWidth(this);
		if(bounds.width.subtract(tw).less_than_zero()) {
			bounds.width =tw;
		}
		UNIT to = ReportHelper.getTotalRowHeight(this);
		if(bounds.height.subtract(to).less_than_zero()) {
			bounds.height =to;
		}
		// The caller's rectangle itself is stored, and listeners fire even when nothing changed.
		this.bounds = bounds;
		firePropertyChange();
	}

	
	/**
	 * 重新调整块大小，以适合其拥有内容的大小
	 */
	public void reCalculatorBlockSize() {
		// Snaps the height to a row boundary, adding rows while the remaining height is at least
		// half the next row. With 20-high rows and height 55, rows are added at 55, 35 and 15
		// remaining; the loop stops at -5 and sets 60. Bounds must be set, and setBounds then
		// lifts a result below the total row height.
		UNIT currentHeight = UNIT.ZERO;
		for (int row = 0; true; row++) {
			FU rh = getRowHeight(row);
			if(bounds.height.toFU() - currentHeight.toFU() < rh.toFU()/2) {
				this.bounds.setHeight(currentHeight);
				this.setBounds(bounds);
				break;
			}
			currentHeight = currentHeight.add(rh);
		}
		
		// Same snapping for the width, against column widths.
		UNIT currentWidth = UNIT.ZERO;
		for (int col = 0; true; col++) {
			FU cw = getColumnWidth(col);
			if(bounds.width.toFU() - currentWidth.toFU() < cw.toFU()/2) {
				this.bounds.setWidth(currentWidth);
				this.setBounds(bounds);
				break;
			}
			currentWidth = currentWidth.add(cw);
		}
		
	}

	/**
	 * 根据块的大小重新设置行高列宽,
	 * 
	 */
	private PolyECBlock getPolyECBlock2Show(){
		PolyECBlock oecb = null;
		try {
			oecb = (PolyECBlock) this.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
		// Finds the first column that does not fit the bounds width, by the half-column rule of
		// reCalculatorBlockSize. It then zeroes that column and every later one on the clone, so
		// the executed copy shows only what fits. Without bounds, i stays 0 and every column is
		// zeroed.
		UNIT currentWidth = UNIT.ZERO;
		int i = 0;
		if(oecb.bounds!=null){
			for (FU cw = getColumnWidth(i); true; i++,cw=getColumnWidth(i)) {
				if(oecb.bounds.width.toFU() - currentWidth.toFU() < cw.toFU()/2) {
					break;
				}
				currentWidth = currentWidth.add(cw);
			}
		}
		int col = i;
		while(col<oecb.getColumnCount()){
			oecb.setColumnWidth(col, UNIT.ZERO);
			col++;
		}
		
		// Rows are trimmed the same way against the bounds height; the zeroing goes through the
		// clone's own setRowHeight, which adjusts the clone's bounds.
		i = 0;
		UNIT currentHeight = UNIT.ZERO;
		if(bounds!=null){//bounds不为null就执行判断去置0
			for (FU h = getRowHeight(i); true; i++,h=getRowHeight(i)) {
				if(bounds.height.toFU() - currentHeight.toFU() < h.toFU()/2) {
					break;
				}
				currentHeight = currentHeight.add(h);
			}
		}
		int row = i;
		while(row<oecb.getRowCount()){
			oecb.setRowHeight(row, UNIT.ZERO);
			row++;
		}
		return oecb;
	}

	public ReportDataModelProvider createExecuter(TemplateReport box, Map dcs,
			PolySheetExecuter polySheetExecuter) {
		PolyECBlock polyECBlock2Show = getPolyECBlock2Show();
		// The executer works on the trimmed clone, and a null data map is replaced by an empty
		// one.
		return new PolyECBlockExecuter(box,polyECBlock2Show,dcs==null? Collections.EMPTY_MAP:dcs,polySheetExecuter);
	}


	public void addCellElement(TemplateCellElement tce) {
		super.addCellElement(tce);
	}

	public void addCellElement(TemplateCellElement tce, boolean b) {
		super.addCellElement(tce,b);
	}

	public boolean removeCellElement(TemplateCellElement tce) {
		return super.removeCellElement(tce);
	}

	public TemplateCellElement getTemplateCellElement(int column, int row) {
		return (TemplateCellElement) super.getCellElement(column, row);
	}

	public TemplateCellElement removeTemplateCellElement(int column, int row) {
		return (TemplateCellElement) super.removeCellElement(column, row);
	}

	protected CellElement createDefaultCellElementCase() {
		return new DefaultTemplateCellElement();
	}

	/**
	 * Listeners are called newest first.
	 */
	public void firePropertyChange() {
		// 在快变化时引发监听事件
		for (int i = createListeners.size() - 1; i >= 0; i-- ){
			((PropertyChangeListener) createListeners.get(i)).propertyChange();
		}
	}

	public void addPropertyListener(PropertyChangeListener listener) {
		// indexOf compares with equals, so a listener equal to a registered one replaces it
		// instead of being added twice.
		int index = createListeners.indexOf(listener);
		if(index == -1){
			createListeners.add(listener);
		}else{
			createListeners.set(index, listener);
		}
		
	}

	/**
	 * Clears cells, floating elements and row and column sizes; the name, bounds and attributes
	 * stay.
	 */
	public void reset() {
		this.removeAllCellElements();
		this.removeAllFloatElements();
		this.getColumnWidthList_DEC().reset();
		this.getRowHeightList_DEC().reset();
	}
	
	
	// ///////////////////////////////////////////////////////////////////////////////////////
	// 以下是XML读写
	// ///////////////////////////////////////////////////////////////////////////////////////

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		// 读取快相关属性
		if (reader.isChildNode()) {
			String tag = reader.getTagName();
			if ("PECBAttr".equals(tag)) { //PECBAttr
				this.setBlockName(reader.getAttrAsString("blockName", ""));
				
				UnitRectangle bounds;
				// Missing coordinates default to 0. setBounds then raises a zero width or height
				// to the content totals and fires listeners.
				FU x = FU.getInstance(reader.getAttrAsLong("x", 0));
				FU y = FU.getInstance(reader.getAttrAsLong("y", 0));
				FU width = FU.getInstance(reader.getAttrAsLong("width", 0));
				FU height = FU.getInstance(reader.getAttrAsLong("height", 0));
				bounds = new UnitRectangle(x,y,width,height);
				
				this.setBounds(bounds);
			}else if("PolyBlockAttr".equals(tag)){
				PolyBlockAttr blockAttr = (PolyBlockAttr) BaseXMLUtils.readXMLable(reader);
				this.setBlockAttr(blockAttr);
				
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		// 保存快相关属性
		writer.startTAG("PECBAttr");
		if (StringUtils.isNotEmpty(blockName)) {
			writer.attr("blockName", blockName);
		}
		
		// Bounds are written as FU longs, the form readXML reads back with getAttrAsLong; the
		// PECBAttr tag is written even with neither name nor bounds.
		if (bounds != null) {
			writer.attr("x", bounds.x.toFU()).
				   attr("y", bounds.y.toFU()).
				   attr("width", bounds.width.toFU()).
				   attr("height", bounds.height.toFU());
		}
		
		writer.end();
		
		if (blockAttr != null) {
			BaseXMLUtils.writeXMLable(writer, blockAttr, "PolyBlockAttr");
		}
	}
	
	/**
	 * 快拷贝，只拷贝块的属性描述，但不拷贝单元格
	 * 
	 * @param exoecb
	 * @throws CloneNotSupportedException
	 */
	public void cloneWithoutCellCase(ResultECBlock exoecb) throws CloneNotSupportedException {
		// A null target is ignored. Bounds must be set, since they are cloned without a null
		// check. The attribute is cloned, not shared.
		if (exoecb == null) {
			return;
		}
		// 拷贝基类的属性,注意，单元格都未进行拷贝
		super.cloneWithoutCellCase(exoecb);
		
		exoecb.blockName = this.blockName;
		exoecb.bounds = (UnitRectangle) this.bounds.clone();
		if (this.blockAttr != null) {
			exoecb.blockAttr = (PolyBlockAttr) this.blockAttr.clone();
		}
	}
	
	/**
	 * 复制块
	 * @param ecb 新的块现象
	 */
	public void copyTo(PolyECBlock ecb) {
		if (ecb == null) {
			return;
		}

		// Name, attribute, bounds and cell case are assigned by reference, so both blocks share
		// these objects; listeners are not passed on.
		ecb.blockName = this.blockName;
		ecb.blockAttr = this.blockAttr;
		ecb.bounds = this.bounds;
		
		ecb.cellcase = this.cellcase;
		ecb.setRowHeightList_DEC(this.getRowHeightList_DEC());
		ecb.setColumnWidthList_DEC(this.getColumnWidthList_DEC());
	}
	
	public Object clone() throws CloneNotSupportedException {
		PolyECBlock ecb = (PolyECBlock) super.clone();
		
		// A fresh list keeps the clone, such as the one trimmed in getPolyECBlock2Show, from
		// notifying this block's listeners.
		ecb.createListeners = new ArrayList();
		
		if(this.bounds != null) {
			// Bounds and attribute are deep-copied, so geometry changes on the clone do not reach
			// this block.
			ecb.bounds = (UnitRectangle) this.bounds.clone();
		}

		if (StringUtils.isNotEmpty(this.blockName)) {
			ecb.blockName = this.blockName;
		}
		if (this.blockAttr != null) {
			ecb.blockAttr = (PolyBlockAttr) this.blockAttr.clone();
		}

		return ecb;
	}

}
