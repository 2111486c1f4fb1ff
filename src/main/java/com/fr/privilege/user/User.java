package com.fr.privilege.user;

import com.fr.privilege.authority.Authority;

import java.io.Serializable;

/**
 * 认证时读到的用户: 用户名, 保存的密码和角色
 */
public interface User extends Serializable {

	public String getUsername();

	public String getPassword();

	public Authority[] getAuthorities();
}
