/*
 * Renames a self-service dataset by moving its object from the old key to the new key in
 * DatasourceManager and then saving the manager. It answers with the dataset's JSON description,
 * whose "text" is the new name.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.ADHOCTableData;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCEditDataAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "edit_ac_data";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		//编辑，即rename
		String oldName = WebUtils.getHTTPRequestParameter(req, "oldname");
		String newName = WebUtils.getHTTPRequestParameter(req, "newname");
		
		//操作数据集为oldname的的数据
		ADHOCTableData data = (ADHOCTableData)DatasourceManager.getInstance().getADHOC(oldName);
		// An unknown old name returns without writing anything, so the client receives an empty
		// body.
		if (data == null) {
			return;
		}
		//移除
		DatasourceManager.getInstance().removeADHOC(oldName);
		// The same ADHOCTableData object is registered again, so its content is kept and only its
		// key changes. Because the remove runs first, a new name equal to the old one simply
		// restores the entry.
		DatasourceManager.getInstance().putADHOC(newName, data);
		//保存
		FRContext.getCurrentEnv().writeResource(DatasourceManager.getInstance());
		
		JSONObject jo = data.createJSON();
		jo.put("text", newName);
		
		WebUtils.printString(res, jo.toString());
	}

}
