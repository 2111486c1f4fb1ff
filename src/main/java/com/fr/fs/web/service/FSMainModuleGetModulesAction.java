/*
 * Handles "module_getmodules": prints the show info of module node 1 for the current user. It
 * makes the same call that "getmoduleitems" makes with a request-supplied id.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取模块
 * 
 * 
 */
public class FSMainModuleGetModulesAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "module_getmodules";
	};

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception { 
		PrintWriter writer = WebUtils.createPrintWriter(res);
		long userID = ServiceUtils.getCurrentUserID(req);
		// The node id is fixed at 1 and not read from the request.
		writer.print(ModuleControl.getInstance().getModuleNodeShowInfo(1L,
				userID));
		writer.flush();
		writer.close();
	}
}
