/*
 * Handles "module_getroots": builds one JSON object for the home page catalog from the current
 * user's root report folder and module roots, and prints it as text.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 模块树的配置请求
 * 
 * 
 */
public class FSMainModuleGetRootsAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "module_getroots";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		long userID = ServiceUtils.getCurrentUserID(req);
		writer.print(getCatalogInfo(userID).toString());
		writer.flush();
		writer.close();
	}

	/*
	 * 首页目录请求
	 */
	private JSONObject getCatalogInfo(long userID) throws Exception {
		JSONObject jo = new JSONObject();
		jo.put("reports", EntryControl.getInstance().getRootShowFolder(
				userID));
		// "favorite" is always true, whatever the user.
		jo.put("favorite", true);
		// The keys "reports", "favorite" and "modules" are what the client reads from this
		// response.
		jo.put("modules", ModuleControl.getInstance()
				.getModuleRootShowInfo(userID));
		return jo;
	}
}
