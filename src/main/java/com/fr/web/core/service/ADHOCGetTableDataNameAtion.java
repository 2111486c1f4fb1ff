/*
 * Works like the connection-name list but over the manager's table data names, for the command
 * ac_tabledata_name. Each name becomes a {value, text} pair with identical strings, and the
 * encoded array is printed. An empty manager yields an empty array.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCGetTableDataNameAtion extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		JSONArray tableDataNames = new JSONArray();
		Iterator<String> tableDatas = DatasourceManager.getInstance()
				.getTableDataNameIterator();
		String name;
		JSONObject tmpDs;
		while (tableDatas.hasNext()) {
			name = tableDatas.next();
			tmpDs = new JSONObject();
			// Value and text carry the same name, so a client list shows the same string it
			// submits.
			tmpDs.put("value", name).put("text", name);
			tableDataNames.put(tmpDs);
		}
		WebUtils.printString(res, CodeUtils.jsonEncode(tableDataNames));
	}

	public String getCMD() {
		return "ac_tabledata_name";
	}
}
