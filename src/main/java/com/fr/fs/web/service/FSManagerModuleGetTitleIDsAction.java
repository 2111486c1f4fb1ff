/*
 * For users with title privilege, writes every title image ID held in FSConfig as text, using the
 * toString of the object getFSTitleImageIDs returns.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取所有系统LOGO ID的Action
 */
public class FSManagerModuleGetTitleIDsAction extends ActionNoSessionCMD {
	public FSManagerModuleGetTitleIDsAction() {

	}


	public String getCMD() {
		return "getTitleImageIDs";
	}


	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);

		// Uses the title privilege, the same check that guards setting the IDs and the home page
		// URL, rather than the custom-module privilege.
		if (!ModuleControl.getInstance().hasFSTitlePrivilege(userID)) {
			throw new NoPrivilegeException();
		}

		PrintWriter writer = WebUtils.createPrintWriter(res);

		writer.write(FSConfig.getInstance().getFSTitleImageIDs().toString());
		writer.flush();
		writer.close();
	}


}
