/*
 * Returns a preview of a named self-service dataset: its description plus, for each column, the
 * column name followed by up to five values.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.DataModel;
import com.fr.data.impl.ADHOCTableData;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCGetDataDetailAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "ac_data_detail";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		String dataname = WebUtils.getHTTPRequestParameter(req, "dataname");
		
		//获取自助数据集描述内容
		ADHOCTableData data = (ADHOCTableData)DatasourceManager.getInstance().getADHOC(dataname);
		JSONObject jo = new JSONObject();
		
		JSONArray jsonArray = new JSONArray();
		DataModel dm = data.createDataModel(null);
		
		// Caps the preview at five rows, so a dataset with 2 rows yields 2 and one with 100 rows
		// yields 5.
		int rowCount = dm.getRowCount() > 5 ? 5 : dm.getRowCount();
		int colCount = dm.getColumnCount();
		// The data is laid out column by column. Example: 3 columns and 10 rows give three arrays
		// of six entries each, the name followed by rows 0–4.
		for (int i = 0; i < colCount; i++ ){
			JSONArray colArray = new JSONArray();
			colArray.put(dm.getColumnName(i));
			for (int j = 0; j < rowCount; j ++){
				colArray.put(dm.getValueAt(j, i));
			}
			jsonArray.put(colArray);
		}
		
		jo.put("description", data.getDescription());
		jo.put("tabledata", jsonArray);
		
		// The model is released after all values are copied into JSON and before the response is
		// written.
		dm.release();
		WebUtils.printString(res, CodeUtils.jsonEncode(jo));
	}

}
