/*
 * Handles the "user_saveinfo" command by parsing the "user" request parameter as JSON into a User,
 * rejecting it unless its id matches the current user's id, then printing the personal-info update
 * result to the response.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用户保存信息
 */
public class FSMainUserSaveInfoAction extends ActionNoSessionCMD {


	public String getCMD() {
		return "user_saveinfo";
	}


	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		JSONObject jo = new JSONObject(WebUtils.getHTTPRequestParameter(req, "user"));
		User user = new User();
		user.parseJSON(jo);
		// Users may only edit their own record, and a mismatched id aborts before any update
		// happens.
		if (user.getId() != ServiceUtils.getCurrentUserID(req)) {
			throw new NoPrivilegeException();
		}

		writer.print(UserControl.getInstance().updateUserPersonalInfo(user));
		writer.flush();
		writer.close();
	}


}
