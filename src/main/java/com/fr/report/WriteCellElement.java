package com.fr.report;

import com.fr.base.write.WriteCellAble;

/**
 * 填报 单元格接口
 *
 */
public interface WriteCellElement extends WriteCellAble, ResultCellElement , WidgetAttrElem, DynamicAttrElem, PresentValueElem, InsertAttrElem{
	
	/**
	 * 列多余时标记
	 */
	boolean isColDel();
	
	/**
	 * 设置标记
	 */
	void setColDel(boolean isColdel);
}
