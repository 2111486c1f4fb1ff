/*
 * Base for authentication providers that supplies an empty authority list and a root-manager check
 * for subclasses to call before their own lookup. The check compares the principal and
 * credentials, as strings, with the root credentials held by the PrivilegeManager singleton. On a
 * match it marks the authentication as authenticated and as root, with the root role as its only
 * authority.
 */
package com.fr.privilege.providers;

import com.fr.base.Inter;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.manager.PrivilegeManager;

/**
 * Title  : 该类为用户认证提供者的抽象类. 提供公共的功能
 */
public abstract class AbstractAuthenticationProvider implements AuthenticationProvider{
	
	private static final long serialVersionUID = 8764588648703810380L;

	/**
	 * Default for providers without roles; subclasses override it.
	 */
	public Authority[] listAuthorities() throws Exception {
		return new Authority[0];
	}


	/**
	 * 判断认证是否系统管理员。
	 * 被扩展时来调用的。
	 * 作为系统后门用户的判断。
	 */
	public void isRootManager(Authentication authentication) throws Exception{
		// Rejected before the singleton is touched.
		if (authentication == null) {
			throw new Exception(Inter.getLocText("Privilege-The_Authentication_Can_Not_Be_Null")
					+ ".");
		}
		PrivilegeManager pm = PrivilegeManager.getInstance();
		// A null principal or credential stays null and so can never match.
		String username = authentication.getPrincipal()==null? null : authentication.getPrincipal().toString();
		String password = authentication.getCredentials()==null? null : authentication.getCredentials().toString();
		// On a mismatch nothing changes and nothing is thrown; callers must check isAuthenticated
		// themselves.
		if(username != null && username.equals(pm.getRootManagerName()) && password != null && password.equals(pm.getRootManagerPassword())){
			authentication.setAuthenticated(true);
			authentication.setAuthorities(new Authority[] { new Authority(PrivilegeManager.ROOT_ROLE) });
			authentication.setRoot(true);
		}
	}

	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
