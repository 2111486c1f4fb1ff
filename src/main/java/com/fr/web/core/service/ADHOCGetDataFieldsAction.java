/*
 * Lists the column names of a named self-service dataset as JSON objects. Both "value" and "text"
 * hold the column name, so the names can be offered as selectable fields.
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

public class ADHOCGetDataFieldsAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "ac_data_field";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		String viewName = WebUtils.getHTTPRequestParameter(req, "viewname");
		// A missing "viewname" parameter returns an empty body without any lookup.
		if (viewName == null) {
			return;
		}
		// 获取字段内容
		ADHOCTableData data = (ADHOCTableData) DatasourceManager.getInstance()
				.getADHOC(viewName);

		JSONArray jsonArray = new JSONArray();
		DataModel dm = data.createDataModel(null);
		int colCount = dm.getColumnCount();
		for (int i = 0; i < colCount; i++) {
			JSONObject jo = new JSONObject();
			jo.put("value", dm.getColumnName(i));
			jo.put("text", dm.getColumnName(i));
			jsonArray.put(jo);
		}
		
		// The model is released once the names are copied, before the JSON is encoded and written.
		dm.release();
		WebUtils.printString(res, CodeUtils.jsonEncode(jsonArray));
	}

}
