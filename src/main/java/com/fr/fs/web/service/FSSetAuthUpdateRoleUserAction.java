/*
 * Handles the auth_updateroleusers command. A caller with the custom-module privilege sends a role
 * id and a comma-separated list of user ids. The list is parsed into numbers and passed with the
 * role id to SRoleControl.updateUsers.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.SRoleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSSetAuthUpdateRoleUserAction extends ActionNoSessionCMD {
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception{
		long userId = ServiceUtils.getCurrentUserID(req);
        if (!ModuleControl.getInstance().hasCustomModulePrivilege(userId)) {
            throw new NoPrivilegeException();
        } 
		String sids = WebUtils.getHTTPRequestParameter(req, "usersid");
		// For usersid "3,7,12" the split gives three strings, parsed below into {3, 7, 12}. Any
		// non-numeric piece, including the empty one in "3,,7", throws NumberFormatException
		// before updateUsers runs.
		String[] sidsArray = sids.split(",");
		long[] ids = new long[sidsArray.length];
		for (int i = 0, len = sidsArray.length; i < len; i++) {
			ids[i] = Long.valueOf(sidsArray[i]).longValue();
		}
		// The role id is parsed only after the whole user list has parsed.
		long id = Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id")).longValue();
		SRoleControl.getInstance().updateUsers(id, ids);
	}
	
	public String getCMD() {
		return "auth_updateroleusers";
	}
}
