/*
 * Fills in the row hooks of the layered parent for one unpaged query: row indexes pass through
 * unchanged, a bad index goes to dealWithException, and after iterating the result set up to a row
 * the known row count becomes that index plus one.
 */
package com.fr.data.impl;

import com.fr.data.TableDataException;

/**
 * 逐页表的模型。
 */
public final class LayerDBDataModel extends AbstractLayerDBDataModel {
	private static final long serialVersionUID = 1L;
	
	public LayerDBDataModel(Connection conn, String sql) {
		super(conn, sql);
	}

	protected int hasRow_rowIndex2Get(int rowIndex) {
		return rowIndex;
	}
	
	
    protected void hasRow_3rd_condition_action(int rowIndex) throws TableDataException {
        dealWithException(new Exception("Error Index!"), rowIndex);
    }

    protected boolean hasRow_isLastRow(int rowIndex) {
        return rowIndex == shortcutRowCount - 1;
    }
    
    protected void hasRow_after_iterate_resultset(int rowIndex){
        shortcutRowCount = rowIndex + 1;
    }
}
