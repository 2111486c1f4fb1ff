/*
 * Handles se_gettask. For a caller with the report-manager module privilege and entry privilege on
 * the given reportId, it writes the task list from EntryManager.getTasks as text.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.schedule.entry.EntryManager;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ScheduleGetTaskAction extends ActionNoSessionCMD{
	public String getCMD() {
		return "se_gettask";
	}
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception{
		long userId = ServiceUtils.getCurrentUserID(req);
		if (!ModuleControl.getInstance().hasReportManagerModulePrivilege(userId)) {
			throw new NoPrivilegeException();
		} 
		
		PrintWriter writer = WebUtils.createPrintWriter(res);
		// reportId is read with the plain servlet getParameter and Long.parseLong, so a missing or
		// non-numeric value throws before anything is written.
		long reportLetId = Long.parseLong(req.getParameter("reportId"));
		// The fixed argument 2 matches the one used when tasks are added or updated.
		if (!UserControl.getInstance().hasEntryPrivilege(userId, 2, reportLetId)) {
			throw new NoPrivilegeException();
		}
		
		writer.print(EntryManager.getTasks(reportLetId).toString());
		writer.flush();
		writer.close();
	}
}
