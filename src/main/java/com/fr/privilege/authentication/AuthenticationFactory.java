package com.fr.privilege.authentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 取得请求所属会话的认证
 */
public class AuthenticationFactory {

	/**
	 * 会话里保存认证的属性名, 登录时设置, 退出时清除
	 */
	public static final String AUTHENTICATION_KEY = "fr_authentication_key";

	private AuthenticationFactory() {
	}

	/**
	 * 请求所属会话中登录时保存的认证, 没有会话或没有登录时返回null
	 *
	 * @param req 请求
	 * @return 认证
	 */
	public static Authentication exAuth4CommonAccess(HttpServletRequest req) {
		HttpSession session = req.getSession(false);
		if (session == null) {
			return null;
		}
		Object au = session.getAttribute(AUTHENTICATION_KEY);
		return au instanceof Authentication ? (Authentication) au : null;
	}
}
