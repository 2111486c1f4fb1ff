/*
 * Adds a custom sort-rule entry, named by the "regname" request parameter, to the shared
 * CustomRegManager singleton. It then saves that manager through the current environment and
 * reports the outcome to the client as a small JSON-like string.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.file.CustomRegManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCAddCustomRegAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "ac_add_customreg";
	}
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		String newRegName = WebUtils.getHTTPRequestParameter(req, "regname");
		CustomRegManager customReg = CustomRegManager.getInstance();
		// The entry is added in memory before the write, so if writeResource fails the singleton
		// still holds the new entry while the client receives {statue:false}.
		customReg.addSortReg(newRegName);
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
