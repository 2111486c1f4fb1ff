/*
 * Single-row data model backed by a PlatFormData of named values. Subclasses fill it in loadData,
 * which the constructor calls, and write it back in store. Column count, names and values are read
 * by index from that shared holder, and setValueAt edits it so that a later store() persists the
 * edited values.
 */
package com.fr.web.platform.dataModel;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;

public abstract class AbstractPlatformDataModel implements DataModel, FormSubmitJob {
	private PlatFormData formdata = new PlatFormData();
	
	public AbstractPlatformDataModel(){
		try {
			// Runs inside the base constructor, so subclass fields are not yet initialized while
			// loadData executes. A JSONException is logged and keeps whatever was put before it.
			loadData(formdata);
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}
	
	protected abstract void loadData(PlatFormData platFormData) throws JSONException;
	
	public void release() throws Exception {
		//default do nothing
	}

	public int getRowCount() throws TableDataException {
		return 1;
	}

	public boolean hasRow(int row) throws TableDataException {
		return row == 0;
	}

	public int getColumnCount() throws TableDataException {
		return formdata.size();
	}

	public String getColumnName(int columnIndex) throws TableDataException {		
		return formdata.getNameIndex(columnIndex);
	}

	public Object getValueAt(int row, int column) throws TableDataException {
		// Only row 0 exists. Other rows read as null here, and writes to them are ignored in
		// setValueAt.
		if(row != 0){
			return null;
		} else {
			try {
				return formdata.getDataIndex(column);
			} catch (Exception e) {
				// Rethrown with the original message and that exception's own cause, not the
				// exception itself.
				throw new TableDataException(e.getMessage(), e.getCause());
			}
		}
	}

	public void setValueAt(int row, int column, Object value)
			throws TableDataException {
		if(row != 0){
			return;
		} else {
			formdata.setValueIndex(column, value);
		}
	}

	public void store() throws Exception {
		store(formdata);
	}

	/** 保存*/
	protected abstract void store(PlatFormData formdata) throws Exception;	
}
