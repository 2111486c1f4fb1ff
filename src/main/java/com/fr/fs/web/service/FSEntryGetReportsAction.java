/*
 * Handles the "getreports" command: it rejects the current user with NoPrivilegeException unless
 * they hold the report manager module privilege, then prints the reportlets listing for the
 * request's "file" parameter to the response.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.IdGenerator;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取系统中所有的报表
 */
public class FSEntryGetReportsAction extends ActionNoSessionCMD{
	
	public FSEntryGetReportsAction(){
		
	}
	
	public String getCMD() {
		return "getreports";
	}
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception{
		long userId = ServiceUtils.getCurrentUserID(req);
		// Checked before the writer is created, so a refused user gets the exception and no
		// output.
		if (!ModuleControl.getInstance().hasReportManagerModulePrivilege(userId)) {
			throw new NoPrivilegeException();
		}
		String file = WebUtils.getHTTPRequestParameter(req, "file");
		PrintWriter wirter = com.fr.web.core.WebUtils.createPrintWriter(res);
		// A fresh IdGenerator is used on each request, and the listing's toString() text is the
		// whole response body.
		wirter.print(WebUtils.getAllReportletsOfCurrentEnv("reportlets", new IdGenerator(), file).toString());
		
		// Flushing before closing sends the buffered listing to the client.
		wirter.flush();
		wirter.close();
	}
}
