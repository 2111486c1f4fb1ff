/*
 * Adapts an element case into a cells-only Block. Its bounds start at zero and span the total
 * column width and row height. Default cells come from the creator passed in, and name and bounds
 * cannot be set.
 */
package com.fr.report;

import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.core.ReportHelper;
import com.fr.report.poly.PolyBlockAttr;

/**
 * 缺省的block实现类.
 *
 */
public class ElementCaseBlockImplement extends AbstractElementCase implements Block{
	private CellElementCaseCreator creator = null;
	
	/**
	 * creator must not be null, since createDefaultCellElementCase calls it directly.
	 */
	public ElementCaseBlockImplement(CellElementCaseCreator creator){
		this.creator = creator;
	}
	
	@Override
	protected CellElement createDefaultCellElementCase() {
		return creator.createDefaultCellElementCase();
	}
	
    /**
	 * 获取Block属性.
	 *
	 * @return PolyBlockAttr Block的属性
	 */
	public PolyBlockAttr getBlockAttr(){
		return null;
	}
	
	
    /**
	 * 返回Block的名称,此实现始终返回null.
	 */
    public String getBlockName() {
    	return null;
    }
	
    /**
	 * 不支持设置Block的名称
	 *
	 */
    public void setBlockName(String blockName){
    	throw new UnsupportedOperationException();
    }
    
    
	/**
	 * Recomputed on every call, so the bounds follow any change in column widths or row heights.
	 */
	public UnitRectangle getBounds() {
		return new UnitRectangle(
				UNIT.ZERO, 
				UNIT.ZERO, 
				ReportHelper.getTotalColumnWidth(this), 
				ReportHelper.getTotalRowHeight(this));
	}
	
	public void setBounds(UnitRectangle bounds) {
		throw new UnsupportedOperationException();
	}
	
    /**
	 * 是否是单元格Block.
	 *
	 */
	public boolean isCells(){
		return true;
	}
	
	protected void resetRowAndColumnLength() {
		this.getColumnWidthList_DEC().reset();
		this.getRowHeightList_DEC().reset();
    }
}
