package com.fr.privilege.session;

import com.fr.script.core.FArray;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
* 用于记录当前登录用户的背景信息.
* 实现登录,登出再归类.
*/
public interface PrivilegeLoaderAdapter{
	/**
	 * 用户名
	 * @return String
	 */
	public String getUserName();

	/**
	 * 权限集合
	 * @return FArray
	 */
	public FArray getAuthorities();

	/**
	 * May return null; BasePrivilegeLoaderAdapter always does.
	 */
	public FArray getDepartmentAndPost();
	/**
	 * 登出
	 * @param HttpSession s
	 * @param HttpServletResponse r
	 */
	public void logout(HttpSession s, HttpServletResponse r);
}
