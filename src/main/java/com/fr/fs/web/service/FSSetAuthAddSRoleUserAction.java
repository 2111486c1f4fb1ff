/*
 * Handles "auth_addsroleusers": after the privilege check, it passes the role id from "id" and the
 * user ids parsed from the bracketed "usersid" list to SRoleControl.updateUsers. Nothing is
 * written to the response.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.SRoleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * service: 更新角色中的用户
 */
public class FSSetAuthAddSRoleUserAction extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long currentID = ServiceUtils.getCurrentUserID(req);// 取得当前用户的ID
		if (!ModuleControl.getInstance().hasCustomModulePrivilege(currentID)) {
			throw new NoPrivilegeException();
		}
		String strAts = WebUtils.getHTTPRequestParameter(req, "usersid");
		
		// 空列表 "[]" 时不含任何用户
		String[] strs = strAts.length() > 2 ? strAts.substring(1, strAts.length() - 1).split(",") : new String[0];
		long[] usersID = new long[strs.length];
		for (int i = 0, length = strs.length; i < length; i++) {
			usersID[i] = Long.valueOf(strs[i]);
		}
		
		// A missing or non-numeric id throws NumberFormatException after the user ids are parsed
		// but before updateUsers runs.
		long roleID = Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id"));
		
        SRoleControl.getInstance().updateUsers(roleID, usersID);
	}

	public String getCMD() {
		return "auth_addsroleusers";
	}
}
