package com.fr.fs.web.service;

import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.privilege.auth.FSAuthenticationManager;

import javax.servlet.http.HttpServletRequest;

/**
 * 平台服务的公用方法
 */
public class ServiceUtils {

    /**
     * 请求没有平台登录时得到的用户编号
     */
    public static final long noAuthenticatedUser = -1L;

    private ServiceUtils() {
    }

    /**
     * 请求所在session中登录用户的编号, 没有登录时为 noAuthenticatedUser
     */
    public static long getCurrentUserID(HttpServletRequest req) {
        FSAuthentication authentication = FSAuthenticationManager.exAuth4FineServer(req);
        if (authentication == null || authentication.getUserInfo() == null) {
            return noAuthenticatedUser;
        }
        return authentication.getUserInfo().getId();
    }
}
