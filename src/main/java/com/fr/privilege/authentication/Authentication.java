package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;

import java.io.Serializable;

/**
 * 一次认证: 认证的主体(用户名)和凭证(密码), 认证的结果和得到的权限.
 */
public interface Authentication extends Serializable {

	/**
	 * 认证的主体, 一般是用户名
	 */
	public Object getPrincipal();

	/**
	 * 认证的凭证, 一般是密码
	 */
	public Object getCredentials();

	public boolean isAuthenticated();

	public void setAuthenticated(boolean authenticated);

	/**
	 * 认证后得到的权限(角色), 没有时为空数组
	 */
	public Authority[] getAuthorities();

	public void setAuthorities(Authority[] authorities);

	/**
	 * 是否系统管理员
	 */
	public boolean isRoot();

	public void setRoot(boolean root);
}
