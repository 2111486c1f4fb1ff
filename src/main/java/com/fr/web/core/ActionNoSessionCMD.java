package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 不需要sessionID的命令. 由WebActionsDispatcher按参数cmd调用;
 * 放在需要sessionID的命令中时, sessionID不用.
 */
public abstract class ActionNoSessionCMD implements ActionCMD {

	/**
	 * 处理命令getCMD的请求. 异常交给调用者.
	 *
	 * @param req 请求
	 * @param res 响应
	 * @throws Exception 异常
	 */
	public abstract void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception;

	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
		actionCMD(req, res);
	}
}
