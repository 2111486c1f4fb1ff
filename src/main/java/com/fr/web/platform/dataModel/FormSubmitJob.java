/*
 * Write side of a form: set a cell, then store persists the edits.
 */
package com.fr.web.platform.dataModel;

import com.fr.data.TableDataException;

public interface FormSubmitJob {
	
	/** 设置值*/
	public void setValueAt(int row, int column, Object value) throws TableDataException;
	
	/** 保存*/
	public void store() throws Exception;
}
