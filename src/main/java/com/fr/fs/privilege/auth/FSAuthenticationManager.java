package com.fr.fs.privilege.auth;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 取出请求所在session中平台登录时存放的认证
 */
public class FSAuthenticationManager {

    /**
     * 登录时认证存放在session中的键
     */
    public static final String AUTH_KEY = "fr_fs_auth_key";

    private FSAuthenticationManager() {
    }

    /**
     * 没有session或者没有登录时返回null, 不新建session
     */
    public static FSAuthentication exAuth4FineServer(HttpServletRequest req) {
        HttpSession session = req.getSession(false);
        if (session == null) {
            return null;
        }
        Object auth = session.getAttribute(AUTH_KEY);
        return auth instanceof FSAuthentication ? (FSAuthentication) auth : null;
    }
}
