/*
 * Answers getHomePageURL with the home page URL held in FSConfig, written as plain text, with no
 * privilege check, so any caller can read it.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleGetHomePageURLAction extends ActionNoSessionCMD {

	public FSManagerModuleGetHomePageURLAction() {

	}

	public String getCMD() {
		return "getHomePageURL";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// 这个Action不做权限判断

		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.write(FSConfig.getInstance().getHomePageURL());
		writer.flush();
		writer.close();
	}

}
