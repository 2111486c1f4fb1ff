/*
 * Handles se_aoutask, which adds or updates a scheduled task described by a JSON object in the
 * taskJason parameter. The caller must hold the report-manager module privilege. It must also pass
 * hasEntryPrivilege with the fixed argument 2 for the task's groupId. Both checks run before
 * EntryManager.addOrUpdateTask.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.schedule.entry.EntryManager;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ScheduleAouTaskAction extends ActionNoSessionCMD{
	public String getCMD() {
		return "se_aoutask";
	}
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception{
		long userId = ServiceUtils.getCurrentUserID(req);
		if (!ModuleControl.getInstance().hasReportManagerModulePrivilege(userId)) {
			throw new NoPrivilegeException();
		} 
			
		String taskJasonStr = WebUtils.getHTTPRequestParameter(req, "taskJason");
		JSONObject taskJason = new JSONObject(taskJasonStr);
		// groupId is read as a string and then parsed, so {"groupId":"15"} yields 15. A
		// non-numeric value throws before the group check runs.
		long groupId = Long.parseLong(taskJason.getString("groupId"));
		// The same parsed groupId is used for the check and for the update, so a task can only be
		// written to a group the caller may use.
		if (!UserControl.getInstance().hasEntryPrivilege(userId, 2, groupId)) {
			throw new NoPrivilegeException();
		}
		EntryManager.addOrUpdateTask(taskJason, groupId);
	}
}
