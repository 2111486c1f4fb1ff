package com.fr.fs.privilege.auth;

/**
 * 认证失败
 */
public class FailResult implements AuthenticateResult {

    private String message;

    public FailResult(String message) {
        this.message = message;
    }

    public boolean success() {
        return false;
    }

    public FSAuthentication getFSAuthentication() {
        return null;
    }
}
