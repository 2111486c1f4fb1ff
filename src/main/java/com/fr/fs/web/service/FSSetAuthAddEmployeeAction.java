/*
 * Handles "auth_addemployee", linking a user to a department and a post. The "employee" JSON must
 * hold departid, userid and postid. Without an id, a new link is added and its new id printed;
 * with an id, that link gets the user and post, and the same id is printed.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * service: 新建修改部分
 */
public class FSSetAuthAddEmployeeAction extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long currentID = ServiceUtils.getCurrentUserID(req);// 取得当前用户的ID
		if (!ModuleControl.getInstance().hasCustomModulePrivilege(currentID)) {
			throw new NoPrivilegeException();
		}
		PrintWriter writer = WebUtils.createPrintWriter(res);

		String employee = WebUtils.getHTTPRequestParameter(req, "employee");
		JSONObject jo = new JSONObject(employee);
		// getLong throws JSONException if any of these keys is missing, before anything is
		// changed.
		long departid = jo.getLong("departid"); // 要加的部门
		long userid = jo.getLong("userid"); //加到哪个user上
		long postid = jo.getLong("postid");

		if (!jo.has("id")) {
			long newid = UserControl.getInstance().addDepartmentAndPost2User(userid, departid, postid);
			writer.print(newid);
		} else {
			long id = jo.getLong("id");
			UserControl.getInstance().updateDepartmentAndPost2User(id, userid, postid);
			writer.print(id);
		}

		writer.flush();
		writer.close();
	}

	public String getCMD() {
		return "auth_addemployee";
	}
}
