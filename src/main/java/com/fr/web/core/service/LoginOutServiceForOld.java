package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 登录、退出服务.
 */
public abstract class LoginOutServiceForOld extends NoSessionIDService {
	/** 当前请求处理的类 */
    private ActionNoSessionCMD action;

    /**
     * LoginOutService
     */
    public LoginOutServiceForOld() {
        // This runs from the base constructor, before subclass fields are initialised, so
        // createAction must not rely on them. The one action it returns then serves every request.
        this.action = createAction();
    }

    /**
     * 返回本服务应该匹配的服务字符串.
     * 注册pattern.
     * @return 对应注册pattern
     */
    protected abstract String getAcceptString();

    /**
     * 返回请求处理的真实执行类
     * @return 原始请求处理类
     */
    protected abstract ActionNoSessionCMD createAction();

    /**
     * 服务是否承认
     * @param serverPath
     * @return 是否承认
     */
    public boolean accept(String serverPath) {
        // The subclass string is matched with case ignored.
        return getAcceptString().equalsIgnoreCase(serverPath);
    }

    /**
     * 请求处理.
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @param sessionID sessionID
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        action.actionCMD(req, res);
    }
}
