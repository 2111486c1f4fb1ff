/*
 * Stores the logged-in user's privilege data in the HTTP session and reads it back. login first
 * logs out any adapter already held by the session, then copies the new adapter's name,
 * authorities and department and post into fixed session attributes and keeps the adapter itself
 * under FR_CURRENT_PRIVILEGE_LOADER. The getters read those attributes back and return null for a
 * null session or for an attribute that was never set.
 */
package com.fr.privilege.session;

import com.fr.script.core.FArray;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PrivilegeInfoSessionMananger {
	public static final String FR_CURRENT_PRIVILEGE_LOADER = "fr_current_privilege_loader";

	/**
	 * 登录操作      在具体实现类中如果当前session已经登陆过，应该考虑登出。
	 * @param PrivilegeLoaderAdapter pla
	 * @param HttpSession session
	 */
	public static void login(PrivilegeLoaderAdapter pla, HttpSession session, HttpServletResponse response) {
		if(pla == null || session == null) {
			return;
		}
		// The previous adapter is fetched before anything is overwritten so its own logout can run
		// first.
		PrivilegeLoaderAdapter oldAdapter = (PrivilegeLoaderAdapter) session.getAttribute(FR_CURRENT_PRIVILEGE_LOADER);
		//注销原站点登录
		if(oldAdapter != null){
			oldAdapter.logout(session, response);
		}
		session.setAttribute("fr_username", pla.getUserName());
		session.setAttribute("fr_authority", pla.getAuthorities());
		session.setAttribute("fr_userposition", pla.getDepartmentAndPost());
		// Storing the adapter last makes it the one the next login will log out.
		session.setAttribute(FR_CURRENT_PRIVILEGE_LOADER, pla);
	}

	/**
	 * 获得当前登录用户的用户名
	 * @param HttpSession session
	 * @return String
	 */
	public static String getCurrentUserName(HttpSession session) {
		if (session == null) {
			return null;
		}
		return (String) session.getAttribute("fr_username");
	}
	/**
	 * 获得当前登录用户的角色信息.
	 * @param HttpSession session
	 * @return FArray
	 */
	public static FArray getCurrentAuthorities(HttpSession session) {
		if (session == null) {
			return null;
		}
		return (FArray) session.getAttribute("fr_authority");
	}
	
	public static  FArray getCurrentDepartmentAndPost(HttpSession session){
		if (session == null) {
			return null;
		}
		return (FArray) session.getAttribute("fr_userposition");
	}
}
