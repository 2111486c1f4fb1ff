/*
 * Serves the "se_deltask" command: it checks that the current user has report-manager module
 * privilege, then hands the raw taskIds request parameter to EntryManager.delTasks.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.schedule.entry.EntryManager;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ScheduleDelTaskAction extends ActionNoSessionCMD {
	public String getCMD() {
		return "se_deltask";
	}
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception{		
		long userId = ServiceUtils.getCurrentUserID(req);
		// The check runs before the parameter is read, so a user without the privilege gets
		// NoPrivilegeException and delTasks is never called.
		if (!ModuleControl.getInstance().hasReportManagerModulePrivilege(userId)) {
			throw new NoPrivilegeException();
		}
		// The value is passed unparsed; a missing parameter arrives as null.
		String taskIds = req.getParameter("taskIds");
		EntryManager.delTasks(taskIds);
	}
}
