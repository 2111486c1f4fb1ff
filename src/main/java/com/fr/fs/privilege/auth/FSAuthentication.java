package com.fr.fs.privilege.auth;

import com.fr.fs.base.entity.UserInfo;

import java.io.Serializable;

/**
 * 平台的认证, 登录成功后存放在session中
 */
public interface FSAuthentication extends Serializable {

    /**
     * 认证用户的信息
     */
    public UserInfo getUserInfo();
}
