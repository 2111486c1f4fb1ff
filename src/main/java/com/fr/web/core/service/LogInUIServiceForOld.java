/*
 * Accepts auth_loginui in any case and forwards each request to one LoginUIAction instance built
 * when the service is constructed.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;

public class LogInUIServiceForOld extends LoginOutServiceForOld {
    /**
     * <p>
     * <p/>
     * 返回本服务应该匹配的服务字符串
     * </p>
     *
     * @return 对应注册pattern
     */
    public String getAcceptString() {
        return "auth_loginui";
    }

    public ActionNoSessionCMD createAction() {
        return new LoginUIAction();
    }
}
