/*
 * Renames a custom sort rule from "oldregname" to "newregname" in the CustomRegManager singleton.
 * It then saves the manager and replies {statue:success} or {statue:false}.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.file.CustomRegManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCEditCustomRegAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "ac_edit_customreg";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		String newRegName = WebUtils.getHTTPRequestParameter(req, "newregname");
		String oldRegName = WebUtils.getHTTPRequestParameter(req, "oldregname");
		CustomRegManager customReg = CustomRegManager.getInstance();
		// The rename happens in memory first, so a failed write below leaves the singleton changed
		// but unsaved while the client sees {statue:false}.
		customReg.editSortReg(oldRegName, newRegName);
		//保存
        try {
            FRContext.getCurrentEnv().writeResource(customReg);
        } catch (Exception e) {
        	FRContext.getLogger().error(e.getMessage(), e);
            WebUtils.printString(res, "{statue:false}");
            return;
        }
        WebUtils.printString(res, "{statue:success}");
	}

}
