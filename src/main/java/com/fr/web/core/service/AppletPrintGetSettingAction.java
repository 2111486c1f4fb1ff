/*
 * Handles the "applet_print_setting" command without needing a session.
 */
package com.fr.web.core.service;

import com.fr.base.file.ConfigManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppletPrintGetSettingAction extends ActionNoSessionCMD{

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		PrintWriter pw = WebUtils.createPrintWriter(res);
		// Writes "true" or "false" from the ConfigManager setting for popping up the applet print
		// setting.
		pw.write(ConfigManager.getInstance().isPopupAppletPrintSetting() + "");
        pw.flush();
        pw.close();
	}

	public String getCMD() {
		return "applet_print_setting";
	}
}
