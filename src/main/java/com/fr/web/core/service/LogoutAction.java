/*
 * Ends a login for the "ah_logout" command. logout2SessionInfo removes the authentication key,
 * user name, authority, position, root flag and cached privilege loader from the session, and sets
 * two cookies. actionCMD then sends the client to the login page through the privilege manager's
 * UI.
 */
package com.fr.web.core.service;

import com.fr.privilege.manager.PrivilegeManager;
import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 退出.
 *
 */
public class LogoutAction extends ActionNoSessionCMD {

	public LogoutAction() {

	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// getSession(true) creates a session when none exists, so the null check in
		// logout2SessionInfo only matters for other callers of that static method.
		logout2SessionInfo(req.getSession(true), res);
		PrivilegeManager.getInstance().getUi().redirect2LoginUI(req,res);
	}

	/*
	 * 获得ah_logout参数.
	 */
	public String getCMD() {
		return "ah_logout";
	}


    public static void logout2SessionInfo(HttpSession session, HttpServletResponse res) {
		if (session == null) {
			return;
		}
		session.removeAttribute("fr_authentication_key");
        session.removeAttribute("fr_username");//登录名

        session.removeAttribute("fr_authority");//权限
        session.removeAttribute("fr_userposition");

        session.removeAttribute("fr_isroot");//是否是管理员
        session.removeAttribute("fr_current_privilege_loader");//清掉权限缓存
		
        Cookie cookie = new Cookie("isAutoLogin", "false");
        
        String rootName = PrivilegeManager.getInstance().getRootManagerName();
        String rootPasswd = PrivilegeManager.getInstance().getRootManagerPassword();
        // isDefaultUser is "true" only when the root manager name is exactly "admin" and its
        // password exactly "123456"; any other pair gives "false".
        boolean rootUseDefaultPasswd = rootName.equals("admin") && rootPasswd.equals("123456");
        Cookie defalutUser = new Cookie("isDefaultUser", rootUseDefaultPasswd ? "true" : "false");
        
        res.addCookie(defalutUser);
        res.addCookie(cookie);

    }


}
