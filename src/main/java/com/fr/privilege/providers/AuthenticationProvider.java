package com.fr.privilege.providers;

import com.fr.base.XMLable;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;

/**
 * 用户认证的提供者: 认证用户, 列出所有的角色. 保存在privilege.xml中.
 */
public interface AuthenticationProvider extends XMLable {

	/**
	 * 认证. 通过时设置认证的状态和角色并返回true.
	 *
	 * @param authentication 认证
	 * @return 是否通过
	 * @throws Exception 认证出错(如用户或密码不对, 连接不上)
	 */
	public boolean authenticate(Authentication authentication) throws Exception;

	/**
	 * 所有的角色
	 */
	public Authority[] listAuthorities() throws Exception;

	/**
	 * 认证的类型: -1 不认证, 0 数据集, 1 LDAP, 2 HTTP
	 */
	public int uType();
}
