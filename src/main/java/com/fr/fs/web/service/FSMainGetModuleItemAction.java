/*
 * Handles "getmoduleitems": parses the "id" parameter as a module node id and prints that node's
 * show info for the current user.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取模块树内容信息
 * 
 */
public class FSMainGetModuleItemAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "getmoduleitems";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		String nodeID = WebUtils.getHTTPRequestParameter(req, "id");
		long userID = ServiceUtils.getCurrentUserID(req);
		// Long.valueOf throws NumberFormatException on a missing or non-numeric id, before
		// anything is printed.
		writer.print(ModuleControl.getInstance().getModuleNodeShowInfo(
				Long.valueOf(nodeID).longValue(), userID));
		writer.flush();
		writer.close();
	}
}
