package com.fr.web.core.service;

import com.fr.web.core.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 不需要sessionID的服务
 */
public abstract class NoSessionIDService implements Service {

	public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
		process(req, res, op);
	}

	/**
	 * 处理请求
	 *
	 * @param req 请求
	 * @param res 响应
	 * @param op  请求参数op的值
	 * @throws Exception 异常
	 */
	public abstract void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception;
}
