package com.fr.privilege.user;

import com.fr.privilege.authority.Authority;

import java.io.Serializable;

/**
 * 认证时读到的用户: 保存的密码和角色
 */
public interface User extends Serializable {

	public String getPassword();

	public Authority[] getAuthorities();
}
