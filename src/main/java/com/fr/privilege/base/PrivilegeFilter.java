/*
 * Pluggable, XML-serialisable hook that votes on a request's privilege decision, with an init step
 * run on the server.
 */
package com.fr.privilege.base;

import com.fr.base.XMLable;

import javax.servlet.http.HttpServletRequest;

/**
 * Privilege过滤接口
 *
 */
public interface PrivilegeFilter extends XMLable {
	public static final String XML_TAG = "PVFILTER";
	/**
	 * 控制Privilege投票策略
	 */
	public PrivilegeVote filter(HttpServletRequest httpReq, String[] array);
	
	/**
	 * 初始化过滤配置类
	 */
	public void init4Server();
}
