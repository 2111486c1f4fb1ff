/*
 * A cell-grid block in a computed result sheet, holding its name, bounds and block attributes.
 * getBounds returns the stored rectangle itself, so relayout edits it in place. Effective width
 * and height are summed from columns and rows, not read from the bounds.
 */
package com.fr.report.poly;

import com.fr.base.unit.UNIT;
import com.fr.base.unit.UnitRectangle;
import com.fr.report.AbstractResultElementCase;
import com.fr.report.ResultBlock;
import com.fr.report.core.ReportHelper;

public abstract class ResultECBlock extends AbstractResultElementCase implements ResultBlock{
    protected UnitRectangle bounds; //块信息描述。主要描述块的宽度及高度
    protected String blockName; //块名
    protected  PolyBlockAttr blockAttr; // 块的属性

	
	/**
	 * 获取快名
	 * @return 块名
	 */
	public String getBlockName() {
		return blockName;
	}
	/**
	 * 设置快名
	 * @param blockName 快名
	 */
	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}
	
	public PolyBlockAttr getBlockAttr() {
		return this.blockAttr;
	}
	public void setBlockAttr(PolyBlockAttr blockAttr) {
		this.blockAttr = blockAttr;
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
	
	/**
	 * 指出是否是单元格板块 
	 * @return true 如果是， false反正
	 */
	public boolean isCells() {
		return true;
	}
	
	public UNIT getEffectiveWidth() {
		// Summed over all column widths, so it can differ from bounds.width.
		return ReportHelper.getTotalColumnWidth(this);
	}
	public UNIT getEffectiveHeight() {
		return ReportHelper.getTotalRowHeight(this);
	}


}
