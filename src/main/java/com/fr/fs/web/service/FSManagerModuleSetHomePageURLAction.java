/*
 * Lets a user with title privilege set the home page URL from the url parameter, saves FSConfig
 * through the current environment and replies success.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.fs.FSConfig;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleSetHomePageURLAction extends ActionNoSessionCMD {

	public FSManagerModuleSetHomePageURLAction() {

	}

	public String getCMD() {
		return "setHomePageURL";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);

		// Guarded by the title privilege, the same check the title image actions use.
		if (!ModuleControl.getInstance().hasFSTitlePrivilege(userID)) {
			throw new NoPrivilegeException();
		}

		// The URL is passed on unchanged. A missing parameter hands null to setHomePageURL.
		String url = WebUtils.getHTTPRequestParameter(req, "url");

		FSConfig.getInstance().setHomePageURL(url);
		FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());

		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.write("success");
		writer.flush();
		writer.close();
	}

}
