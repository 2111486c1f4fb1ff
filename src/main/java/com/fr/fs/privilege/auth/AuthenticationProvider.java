package com.fr.fs.privilege.auth;

/**
 * 由用户提交的凭据得出认证结果
 */
public interface AuthenticationProvider {

    public AuthenticateResult authenticate(Object username, Object password) throws Exception;
}
