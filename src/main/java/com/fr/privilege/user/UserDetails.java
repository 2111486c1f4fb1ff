package com.fr.privilege.user;

import com.fr.privilege.authority.Authority;

/**
 * User的简单实现
 */
public class UserDetails implements User {

	private static final long serialVersionUID = -4915460785937232455L;

	private String password;
	private Authority[] authorities;

	public UserDetails(String username, String password, Authority[] authorities) {
		this.password = password;
		this.authorities = authorities == null ? new Authority[0] : authorities;
	}

	public String getPassword() {
		return password;
	}

	public Authority[] getAuthorities() {
		return authorities;
	}
}
