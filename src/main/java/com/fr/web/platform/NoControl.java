/*
 * Access control that requires nothing: every authentication, even null, gets SUCCESS, and its ID
 * is NO_VERIFY_NEEDED.
 */
package com.fr.web.platform;

import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;

/**
 * 无校验.
 *
 */
public class NoControl extends SimpleControl {

	
	/**
	 * 判定是否具有权限
	 * @return 无校验，一定返回SUCCESS
	 */
	public PrivilegeVote access(Authentication authentication) {
		return PrivilegeVoteImpls.SUCCESS;
	}

	
	public int getID() {
		return SimpleControl.NO_VERIFY_NEEDED;
	}
}
