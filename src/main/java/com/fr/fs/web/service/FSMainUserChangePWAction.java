/*
 * Handles "user_changepw": asks UserControl to replace the current user's password given in "oldp"
 * with the one in "np", then prints true or false. Only on success does it rewrite the browser
 * cookies with the new password, so the stored login keeps matching.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.fs.web.UserInfo;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 修改密码
 * 
 * 
 */
public class FSMainUserChangePWAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "user_changepw";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
		PrintWriter writer = WebUtils.createPrintWriter(res);
		String password = WebUtils.getHTTPRequestParameter(req, "np");
		String oldPassword = WebUtils.getHTTPRequestParameter(req, "oldp");
		boolean success = UserControl.getInstance().updatePassword(userID,
				oldPassword, password);
		if (success) {
			// 直接修改cookies中的密码
			modifyUserInfo(req, res, password);
		}
		writer.print(success);
		writer.flush();
		writer.close();
	}

	/*
	 * 修改cookies中用户的密码
	 */
	private void modifyUserInfo(HttpServletRequest req,
			HttpServletResponse res, String password) throws Exception {
		// UserInfo is built from the current request. Only its password is changed before the
		// cookies are rewritten.
		UserInfo info = new UserInfo(req);
		info.setPassword(password);
		info.dealBrowserCookies(res);
	}
}
