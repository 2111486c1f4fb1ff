package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;

/**
 * Authentication的公共部分: 认证状态, 权限和是否管理员.
 */
public abstract class AbstractAuthentication implements Authentication {

	private static final long serialVersionUID = -1547839478217341745L;

	private boolean authenticated = false;
	private Authority[] authorities = new Authority[0];
	private boolean root = false;

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	public Authority[] getAuthorities() {
		return authorities;
	}

	public void setAuthorities(Authority[] authorities) {
		this.authorities = authorities == null ? new Authority[0] : authorities;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}
}
