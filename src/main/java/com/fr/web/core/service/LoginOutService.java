/*
 * Routes the fr_auth service to the login page, login, logout and password verification actions
 * through WebActionsDispatcher, without requiring a report session ID.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * 登录服务.
 */
public class LoginOutService extends NoSessionIDService {
	/** 处理各命令字符串的请求类 */
    private static ActionNoSessionCMD[] actions = {
            new LoginUIAction(),
            new LoginAction(),
            new LogoutAction(),
            new LogVerifyPassWordAction()
    };

    /**
     * 注册pattern.
     * @param webPath 前台命令行的字符串
     * @return 是否存在命令
     */
    public boolean accept(String webPath) {
        // The match is case-insensitive, so FR_AUTH also matches.
        return "fr_auth".equalsIgnoreCase(webPath);
    }

	/**
	 * 请求处理.
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 * @param sessionID sessionID
	 */
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // The static action array is shared by every request and passed whole to the dispatcher.
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}
