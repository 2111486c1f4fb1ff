package com.fr.fs.privilege.auth;

/**
 * 认证的结果: 成功时带有认证
 */
public interface AuthenticateResult {

    public boolean success();

    /**
     * 成功时的认证, 失败时为null
     */
    public FSAuthentication getFSAuthentication();
}
