/*
 * Lists every self-service dataset name known to DatasourceManager, together with its type and
 * icon class. The result is a JSON array with one object per name, in iterator order.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.ADHOCTableData;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCGetDataNamesAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "ac_get_data_name";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		Iterator iter = DatasourceManager.getInstance().getADHOCNameIterator();

		JSONArray ja = new JSONArray();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			ADHOCTableData data = (ADHOCTableData) DatasourceManager.getInstance().getADHOC(key);

			JSONObject jo = new JSONObject();

			// If the lookup returns null for a name from the iterator, an empty object is still
			// added, which keeps one array entry per name.
			if (data != null) {
				jo.put("text", key);
				jo.put("value", data.getType());
				jo.put("icon", data.getIconClass());

			}
			ja.put(jo);
		}

		WebUtils.printString(res, ja.toString());
	}

}
