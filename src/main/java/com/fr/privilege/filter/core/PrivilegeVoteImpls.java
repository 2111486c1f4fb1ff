package com.fr.privilege.filter.core;

import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.web.core.ErrorHandlerHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 常用的权限判断结果
 */
public class PrivilegeVoteImpls {

	private PrivilegeVoteImpls() {
	}

	/**
	 * 允许访问; 回应什么也不做
	 */
	public static final PrivilegeVote SUCCESS = new PrivilegeVote() {
		public boolean isPermitted() {
			return true;
		}

		public void action(HttpServletRequest request, HttpServletResponse response) throws Exception {
		}

		public String toString() {
			return "VOTE:SUCCESS";
		}
	};

	/**
	 * 没有登录(或认证失败): 转到登录页面
	 */
	public static final PrivilegeVote MP_AUTH_ERROR = new PrivilegeVote() {
		public boolean isPermitted() {
			return false;
		}

		public void action(HttpServletRequest request, HttpServletResponse response) throws Exception {
			PrivilegeManager.getInstance().getUi().redirect2LoginUI(request, response);
		}

		public String toString() {
			return "VOTE:MP_AUTH_ERROR";
		}
	};

	/**
	 * 已登录, 但没有所需的角色
	 */
	public static final PrivilegeVote MP_ROLE_ERROR = new PrivilegeVote() {
		public boolean isPermitted() {
			return false;
		}

		public void action(HttpServletRequest request, HttpServletResponse response) throws Exception {
			ErrorHandlerHelper.getErrorHandler().error(request, response, "The current user has no role that is allowed to access.");
		}

		public String toString() {
			return "VOTE:MP_ROLE_ERROR";
		}
	};

	/**
	 * 已登录, 但不是管理员, 不能进入管理平台
	 */
	public static final PrivilegeVote MP_AUTH_Platform_ERROR = new PrivilegeVote() {
		public boolean isPermitted() {
			return false;
		}

		public void action(HttpServletRequest request, HttpServletResponse response) throws Exception {
			ErrorHandlerHelper.getErrorHandler().error(request, response, "Only the system manager can access the platform.");
		}

		public String toString() {
			return "VOTE:MP_AUTH_Platform_ERROR";
		}
	};
}
