package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理请求的服务. 每个模块通过service4Register注册自己的服务, 请求按op找到接受它的服务.
 */
public interface Service {

	/**
	 * 是否处理该op
	 *
	 * @param op 请求参数op的值
	 * @return 接受时返回true
	 */
	public boolean accept(String op);

	/**
	 * 处理请求
	 *
	 * @param req       请求
	 * @param res       响应
	 * @param op        请求参数op的值
	 * @param sessionID 请求参数sessionID的值, 可能为null
	 * @throws Exception 异常
	 */
	public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception;
}
