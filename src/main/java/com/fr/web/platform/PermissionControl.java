/*
 * Access control that gives SUCCESS to any authenticated user and MP_AUTH_ERROR to a null or
 * unauthenticated one, with no role check; its ID is USER_PASSWORD_VERIFY_NEEDED.
 */
package com.fr.web.platform;

import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;

/**
 * 权限校验，必须是登陆用户.
 *
 */
public class PermissionControl extends SimpleControl {
	
	/**
	 * 构造函数.
	 */
	public PermissionControl(){
	}
	
	/**
	 * 判定权限.
	 * 已登陆即有权限.
	 * @return 已登陆返回SUCCESS，否则返回MP_AUTH_ERROR.
	 */
	public PrivilegeVote access(Authentication authentication) {
		if(authentication == null || !authentication.isAuthenticated()){
			return PrivilegeVoteImpls.MP_AUTH_ERROR;
		}
		
		return PrivilegeVoteImpls.SUCCESS;
	}

	/**
	 * ID.权限管理是USER_PASSWORD_VERIFY_NEEDED.
	 * @return ID.
	 */
	public int getID() {
		return SimpleControl.USER_PASSWORD_VERIFY_NEEDED;
	}
}
