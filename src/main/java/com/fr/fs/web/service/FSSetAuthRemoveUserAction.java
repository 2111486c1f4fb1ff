/*
 * Handles the auth_removeuser command. It first checks that the caller holds the custom-module
 * privilege, then deletes the user whose numeric id comes in the id request parameter.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSSetAuthRemoveUserAction extends ActionNoSessionCMD{
	public String getCMD() {
		return "auth_removeuser";
	}
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception{
		long userId = ServiceUtils.getCurrentUserID(req);
		// The privilege check runs before any parameter is read, so a caller without it gets
		// NoPrivilegeException and no user is touched.
		if (!ModuleControl.getInstance().hasCustomModulePrivilege(userId)) {
			throw new NoPrivilegeException();
		} 
		// A non-numeric id makes Long.valueOf throw, so deleteUser is not reached.
		long id = Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id")).longValue();
		UserControl.getInstance().deleteUser(id);
	}
}
