package com.fr.fs.privilege.auth;

/**
 * 认证成功
 */
public class SuccessResult implements AuthenticateResult {

    private FSAuthentication authentication;

    public SuccessResult(FSAuthentication authentication) {
        this.authentication = authentication;
    }

    public boolean success() {
        return true;
    }

    public FSAuthentication getFSAuthentication() {
        return authentication;
    }
}
