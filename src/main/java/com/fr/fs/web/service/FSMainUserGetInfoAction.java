/*
 * Handles "user_getinfo": prints the current user's editable information as the JSON config built
 * by the user object.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获得个人信息配置
 * 
 * 
 */
public class FSMainUserGetInfoAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "user_getinfo";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
		PrintWriter writer = WebUtils.createPrintWriter(res);
		// The user is looked up by the id taken from the request, with no other parameters.
		writer.print(UserControl.getInstance().getUser(userID)
				.createEditInfoJSONConfig());
		writer.flush();
		writer.close();
	}
}
