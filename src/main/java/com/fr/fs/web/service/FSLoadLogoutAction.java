/*
 * Handles the "logout" command. It removes the authentication data and older privilege attributes
 * from the session, tells UserControl the user has logged out, and clears the stored cookies. It
 * then writes the rendered URL of the sign-in page as plain text.
 */
package com.fr.fs.web.service;

import com.fr.base.core.util.TemplateUtils;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.web.UserInfo;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FSLoadLogoutAction extends ActionNoSessionCMD {

    public FSLoadLogoutAction() {

    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // getSession(true) creates a session when none exists, so the null guard in
        // logout2RemoveInfo only matters for other callers of that static method.
        logout2RemoveInfo(req.getSession(true), res);
        //返回注销后登录页面的地址
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // Unlike the login action, the body is the bare URL, not JSON. It points at the fs_signin
        // command of the fs_load operation, with a timestamp as "_".
        writer.print(TemplateUtils.render(new StringBuffer().append("${servletURL}?op=fs_load&cmd=fs_signin&_=").append(System.currentTimeMillis()).toString()));
        writer.flush();
        writer.close();
    }

    public String getCMD() {
        return "logout";
    }
    
    /**
     * A null session returns at once, and in that case the cookies are left in place. Otherwise
     * the cookies are cleared whether or not the session held an authentication object.
     */
    public static void logout2RemoveInfo(HttpSession session, HttpServletResponse response) { 
    	if (session == null) {
			return;
		}
    	FSAuthentication auth = (FSAuthentication) session.getAttribute("fr_fs_auth_key");
    	// Only a session that was logged in is cleaned up and reported to UserControl.logout, so a
    	// repeat logout does not report the user twice.
    	if (auth != null) {
			session.removeAttribute("fr_fs_auth_key");
			
			// 清除老的权限校验的信息
			session.removeAttribute("fr_username");
			session.removeAttribute("fr_authority");
			session.removeAttribute("fr_userposition");
			
			session.removeAttribute("fr_current_privilege_loader");
			
			long userID = auth.getUserInfo().getId();
			UserControl.getInstance().logout(userID);
		}
        //注销时清空cookie中的信息
        UserInfo userInfo = new UserInfo();
        userInfo.removeCookies(response);
    }
}
