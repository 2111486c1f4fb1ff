package com.fr.privilege.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限判断的结果: 是否允许访问, 以及不允许时对请求的回应(如转到登录页面).
 */
public interface PrivilegeVote {

	/**
	 * 是否允许访问
	 */
	public boolean isPermitted();

	/**
	 * 按结果回应请求
	 *
	 * @param request  请求
	 * @param response 响应
	 * @throws Exception 异常
	 */
	public void action(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
