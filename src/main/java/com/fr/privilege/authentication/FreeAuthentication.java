package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;

/**
 * 免认证: 不需要用户名和密码, 本身即已认证. 带上权限时, 权限来自会话(单点登录时
 * 外部系统放在fr_free_authority里的角色).
 */
public class FreeAuthentication extends AbstractAuthentication {

	private static final long serialVersionUID = -3279035385916227216L;

	public FreeAuthentication() {
		this(new Authority[0]);
	}

	public FreeAuthentication(Authority[] authorities) {
		setAuthorities(authorities);
		setAuthenticated(true);
	}

	public Object getPrincipal() {
		return null;
	}

	public Object getCredentials() {
		return null;
	}
}
