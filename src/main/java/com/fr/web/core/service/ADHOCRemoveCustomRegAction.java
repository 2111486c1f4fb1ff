/*
 * Deletes the custom regular expression named in removeregname and persists the change through the
 * current environment, for the command ac_remove_customreg.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.file.CustomRegManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCRemoveCustomRegAction extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		
		String removeRegName = WebUtils.getHTTPRequestParameter(req, "removeregname");
		
		CustomRegManager customRegManager = CustomRegManager.getInstance();
		
		// The in-memory removal happens first. If writing the resource then fails, the error is
		// logged and the client gets {statue:false} instead of {statue:success}.
		customRegManager.removeSortReg(removeRegName);
		
		try {
			FRContext.getCurrentEnv().writeResource(customRegManager);
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
			
			WebUtils.printString(res, "{statue:false}");
			return;
		}
		
		WebUtils.printString(res, "{statue:success}");
	}

	public String getCMD() {
		return "ac_remove_customreg";
	}

}
