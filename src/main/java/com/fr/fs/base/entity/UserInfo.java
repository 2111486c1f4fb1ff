package com.fr.fs.base.entity;

import java.io.Serializable;

/**
 * 登录后留在认证中的用户信息: 只有编号和用户名, 不带密码
 */
public class UserInfo implements Serializable {

    private long id;
    private String username;

    public UserInfo(long id, String username) {
        this.id = id;
        this.username = username;
    }

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String toString() {
        return "UserInfo[" + id + ":" + username + "]";
    }
}
