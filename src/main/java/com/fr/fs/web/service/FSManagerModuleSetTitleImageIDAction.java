/*
 * Sets the current title image ID in FSConfig for users with title privilege and saves the config.
 * No reply body is written.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 修改系统LOGO ID的Action
 */
public class FSManagerModuleSetTitleImageIDAction extends ActionNoSessionCMD {

	public FSManagerModuleSetTitleImageIDAction() {

	}

	public String getCMD() {
		return "setTitleImageID";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);

		if (!ModuleControl.getInstance().hasFSTitlePrivilege(userID)) {
			throw new NoPrivilegeException();
		}
		String id = WebUtils.getHTTPRequestParameter(req, "id");

		// The text null in any case becomes a real null, the reverse of getTitleImageID, which
		// sends null as that text. A missing parameter also stays null.
		id = "null".equalsIgnoreCase(id) ? null : id;
		FSConfig.getInstance().setFSTitleImageID(id);
		FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}


}
