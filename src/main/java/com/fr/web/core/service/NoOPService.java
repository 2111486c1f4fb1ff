package com.fr.web.core.service;

import com.fr.web.core.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 不需要op的服务
 */
public abstract class NoOPService implements Service {

	public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
		process(req, res, sessionID);
	}

	/**
	 * 处理请求
	 *
	 * @param req       请求
	 * @param res       响应
	 * @param sessionID 请求参数sessionID的值
	 * @throws Exception 异常
	 */
	public abstract void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception;
}
