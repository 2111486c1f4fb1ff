/*
 * Opens the log module page. After a log-module privilege check it renders the embedded form
 * fsserver_log.form from the /com/fr/fs/web/form/ resource folder.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.service.FormletDealWith;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleLogAction extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);

		if (!ModuleControl.getInstance().hasLogModulePrivilege(userID)) {
			throw new NoPrivilegeException();
		}

		String path = "fsserver_log.form";
		// The full resource path is the folder prefix plus the file name. The empty map means this
		// action passes no extra parameters to the form.
		FormletDealWith.dealWithFormlet(req, res, ReportletUtils.createEmbeddedFormlet("/com/fr/fs/web/form/" + path, Collections.EMPTY_MAP));
	}


	public String getCMD() {
		return "module_log";
	}


}
