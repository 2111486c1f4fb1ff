/*
 * Handles "module_getrootreports": looks up the entry folder node named by the "id" parameter and
 * prints a JSON array of its entries for the current user.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.cache.EntryTreeFolderNode;
import com.fr.fs.control.EntryControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取根挂件
 * 
 * 
 */
public class FSMainModuleGetRootReportAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "module_getrootreports";
	};

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		long userID = ServiceUtils.getCurrentUserID(req);

		// A missing or non-numeric id throws NumberFormatException before anything is printed.
		long id = Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id"))
				.longValue();
		EntryTreeFolderNode node = EntryControl.getInstance().getFolderNode(id);
		// An unknown folder id prints an empty JSON array instead of failing.
		if (node == null) {
			writer.print(new JSONArray());
		} else {
			writer.print(node.createAllEntryJSONArray(userID, true));
		}
		writer.flush();
		writer.close();
	}
}
