/*
 * Answers the "fit_fs_paper" command with the configured fit-paper flag as the plain text "true"
 * or "false".
 */
package com.fr.web.core.service;

import com.fr.base.file.ConfigManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlashPrintFitPaperAction extends ActionNoSessionCMD {
	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.write(ConfigManager.getInstance().isFitPaper() + "");
		writer.flush();
		writer.close();
	}

	@Override
	public String getCMD() {
		return "fit_fs_paper";
	}
}
