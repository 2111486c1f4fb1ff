/*
 * Accepts auth_login in any case and forwards each request to a single LoginAction built when the
 * service is constructed.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;

/**
 * 登录服务.
 */
public class LogOutServiceForOld extends LoginOutServiceForOld {
    
    /*
     * 注册pattern
     */
    public String getAcceptString() {
        return "auth_login";
    }

    /*
     * 创建请求处理的实际执行类
     */
    public ActionNoSessionCMD createAction() {
        return new LoginAction();
    }

}
