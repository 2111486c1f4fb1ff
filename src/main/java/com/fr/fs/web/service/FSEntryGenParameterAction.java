/*
 * Handles the "genparameters" command. Once the current user passes the report-manager module
 * privilege check, it asks EntryManager for the parameters of the report named by the reportPath
 * request parameter and writes their string form back.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.schedule.entry.EntryManager;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 生成参数
 */
public class FSEntryGenParameterAction extends ActionNoSessionCMD{
	
	public FSEntryGenParameterAction(){
		
	}
	
	public String getCMD() {
		return "genparameters";
	}
	
	 public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception{
		 long userId = ServiceUtils.getCurrentUserID(req);
		 if(!ModuleControl.getInstance().hasReportManagerModulePrivilege(userId)){
	        	throw new NoPrivilegeException();
	     }
		 
		 PrintWriter wirter = WebUtils.createPrintWriter(res);
		 // The path is handed over as read from the request. Any per-entry privilege check is left
		 // to EntryManager.
		 wirter.print(EntryManager.getParameters(WebUtils.getHTTPRequestParameter(req, "reportPath")).toString());
		 
		 wirter.flush();
		 wirter.close();
	 }
}
