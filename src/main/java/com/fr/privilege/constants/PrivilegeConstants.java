package com.fr.privilege.constants;

/**
 * 记录访问时用户和角色的说明
 */
public class PrivilegeConstants {

	private PrivilegeConstants() {
	}

	/**
	 * 没有登录的用户
	 */
	public static final String USER_UNLOGIN = "unlogin";

	/**
	 * 没有登录时的角色
	 */
	public static final String ROLE_UNKNOWN = "unknown";

	/**
	 * 登录了但没有角色
	 */
	public static final String ROLE_UNDEFINED = "undefined";
}
