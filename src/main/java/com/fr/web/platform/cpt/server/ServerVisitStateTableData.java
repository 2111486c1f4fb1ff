/*
 * Exposes visit records, fetched as JSON objects from SessionDealWith, as a four-column table data
 * set that acts as its own data model. The constructor loads the record list once. Row checks and
 * row counts follow that list's size, and getValueAt maps each column index to one key of the
 * record at that row.
 */
package com.fr.web.platform.cpt.server;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.web.core.service.SessionDealWith;

import java.util.List;

/**
 * 使用session保存信息后，管理员查看时通过数据集读取session
 */
public class ServerVisitStateTableData extends AbstractParameterTableData implements DataModel{
	
	/**
	 * Column headers in display order. Index i here matches branch i in getValueAt, so reordering
	 * one means reordering the other.
	 */
	private String[] names = {
			"reportName", "userIP", "userName", "visitStartTime"	
	};
	
	/**
	 * Stays null when the constructor's load throws JSONException.
	 */
	private List visitRecordList = null;
	
	public ServerVisitStateTableData(){
		try {
			visitRecordList = SessionDealWith.getVisitInforFromSession();
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}

	@Override
	public DataModel createDataModel(Calculator calculator) {
		// The object is its own model, so the Calculator is ignored and every caller reads the
		// same loaded list.
		return this;
	}

	@Override
	public int getColumnCount() throws TableDataException {
		return names.length;
	}

	@Override
	public String getColumnName(int columnIndex) throws TableDataException {
		return names[columnIndex];
	}

	@Override
	public boolean hasRow(int row) throws TableDataException {
		// Accepts 0 through size-1. With 3 records, rows 0, 1 and 2 pass, and 3 or -1 fail.
		return visitRecordList.size() > row &&  row >= 0;
	}

	@Override
	public int getRowCount() throws TableDataException {
		return visitRecordList.size();
	}

	@Override
	public Object getValueAt(int row, int column) throws TableDataException {
		try {
			JSONObject record = (JSONObject)visitRecordList.get(row);
			// Column 0 reads key name, 1 reads ip and 2 reads user. Every other index reads
			// startTime.
			if(column == 0){
				return record.getString("name");
			}else if(column == 1){
				return record.getString("ip");
			}else if(column == 2){
				return record.getString("user");
			}else{
				return record.getString("startTime");
			}
		} catch (JSONException e) {
			// A JSONException while reading a key is logged and that cell becomes null, instead of
			// aborting the read.
			FRContext.getLogger().error(e.getMessage(), e);
			return null;
		}
	}

	@Override
	public void release() throws Exception {
		
	}

}
