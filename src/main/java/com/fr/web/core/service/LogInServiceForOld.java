/*
 * Accepts the service string auth_logout in any case and hands each request to the single
 * LogoutAction created by the LoginOutServiceForOld constructor.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;

/**
 * 退出服务.
 */
public class LogInServiceForOld extends LoginOutServiceForOld {
    
	/**
	 * 获取服务字符串.
	 * @return 服务字符串
	 */
    public String getAcceptString() {
        return "auth_logout";
    }

    /**
     * 创建请求处理的实际执行类（代理了本服务）
     * @return 原始请求处理类ActionNoSessionCMD
     */
    public ActionNoSessionCMD createAction() {
        return new LogoutAction();
    }

}
