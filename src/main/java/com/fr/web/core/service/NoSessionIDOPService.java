package com.fr.web.core.service;

import com.fr.web.core.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 既不需要sessionID也不需要op的服务
 */
public abstract class NoSessionIDOPService implements Service {

	public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
		process(req, res);
	}

	/**
	 * 处理请求
	 *
	 * @param req 请求
	 * @param res 响应
	 * @throws Exception 异常
	 */
	public abstract void process(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
