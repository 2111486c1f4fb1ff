package com.fr.fs.privilege.entity;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.privilege.auth.FSAuthentication;

/**
 * 由平台数据库中的用户认证得到的认证
 */
public class DaoFSAuthentication implements FSAuthentication {

    private UserInfo userInfo;

    public DaoFSAuthentication(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
