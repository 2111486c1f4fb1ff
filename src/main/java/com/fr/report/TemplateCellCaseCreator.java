/*
 * Singleton CellElementCaseCreator whose default cells are DefaultTemplateCellElement instances;
 * getInstance always returns the one shared instance.
 */
package com.fr.report;

/**
 * 生成模板CellElement Case
 * 
 *
 */
public class TemplateCellCaseCreator implements CellElementCaseCreator{

	private static TemplateCellCaseCreator INSTANCE = new TemplateCellCaseCreator();
	
	private TemplateCellCaseCreator() {
		
	}
	
	public static TemplateCellCaseCreator getInstance(){
		return INSTANCE;
	}
	
	/**
	 * 生成默认的CellElement Case
	 *
	 * */
	public CellElement createDefaultCellElementCase() {
		// Each call returns a new cell, so callers never share one.
		return new DefaultTemplateCellElement();
	}
}
