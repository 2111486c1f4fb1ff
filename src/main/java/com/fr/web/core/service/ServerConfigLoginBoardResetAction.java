/*
 * Handles "sc_loginboard_reset" by restoring the login board through LoginboardManager, persisting
 * the manager and replying "success". Unlike the cache and mail saves, it neither checks nor
 * changes the version stamp.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.file.LoginboardManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 重置登录界面信息,与登录界面设置配套使用.
 */
public class ServerConfigLoginBoardResetAction extends ActionNoSessionCMD {
	
	/**
     * 命令cmd
     * 
     * @return cmd
     */
	public String getCMD() {
		return "sc_loginboard_reset";
	}

	/**
	 * 执行操作
	 * 
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		String result = "success";
		// The reset happens in memory first, and writeResource then stores it. If either call
		// throws, the exception leaves actionCMD and "success" is never written.
		LoginboardManager.getInstance().resetLoginboard();
		FRContext.getCurrentEnv().writeResource(LoginboardManager.getInstance());
		writer.write(result);
		writer.flush();
		writer.close();
	}
}
