/*
 * Serves the system exam page fs_sysexam.html to users with sys-exam privilege, through
 * WebUtils.dealWithTemplate with no map of values.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleSysexamAction extends ActionNoSessionCMD {

	/**
	 * The command name is kept in a static field that getCMD returns. The field is not final, so
	 * any assignment to it changes the command.
	 */
	private static String actionCmd = "module_sysexam";

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);

		if (!ModuleControl.getInstance().hasSysExamModulePrivilege(userID)) {
			throw new NoPrivilegeException();
		}

		String path = "/com/fr/fs/web/fs_sysexam.html";
		WebUtils.dealWithTemplate(path, res);
	}


	public String getCMD() {
		return actionCmd;
	}
}
