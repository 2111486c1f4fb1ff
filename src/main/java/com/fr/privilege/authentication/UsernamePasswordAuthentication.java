package com.fr.privilege.authentication;

/**
 * 以用户名和密码认证
 */
public class UsernamePasswordAuthentication extends AbstractAuthentication {

	private static final long serialVersionUID = 6205426431862391834L;

	private String username;
	// 密码只用于认证, 不随会话保存
	private transient String password;

	public UsernamePasswordAuthentication(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public Object getPrincipal() {
		return username;
	}

	public Object getCredentials() {
		return password;
	}
}
