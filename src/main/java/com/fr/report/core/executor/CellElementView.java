package com.fr.report.core.executor;

import com.fr.report.CellElement;

/**
 * Report cell that also acts as a block cell, adding a style index, block-cell attributes, a real
 * value and expanded and visible flags.
 */
public interface CellElementView extends CellElement, WorkSheetExecutor.BlockCell{
    
	public void setStyleIndex(int styleIndex);
	public int getStyleIndex();
    
	WorkSheetExecutor.CellAttrs getAttrs();
	void setAttrs(WorkSheetExecutor.CellAttrs attrs);
    
	Object getRealValue();
    
    boolean isExpanded();
    boolean isVisible();
}
