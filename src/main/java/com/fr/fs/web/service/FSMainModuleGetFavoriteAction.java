/*
 * Handles "module_getfavorite": prints the current user's favorite nodes info as returned by
 * UserControl, with no request parameters read.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取个人挂件
 * 
 * 
 */
public class FSMainModuleGetFavoriteAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "module_getfavorite";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		long userID = ServiceUtils.getCurrentUserID(req);
		writer.print(UserControl.getInstance().getFavoriteNodesInfo(userID));
		writer.flush();
		writer.close();
	}
}
