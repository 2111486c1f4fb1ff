package com.fr.web.core.service;

import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 平台模板入口.
 *
 */
public class PlatformService extends NoSessionIDService {
	/**
	 * Every action here, including the session viewer, can only be reached after the root check in
	 * process.
	 */
	private static ActionNoSessionCMD[] actions = { 
		new PlatformModuleAction(),
		new PlatformViewSessionAction(),
		new PlatformIntroduceAction(),
		new PlatformDataConnectAction()
	};
	
	public PlatformService() {
	}
	
	/*
	 * op = fr_pm
	 */
	public boolean accept(String op) {
		return "fr_pm".equalsIgnoreCase(op);
	}
	
	/**
	 * This is the same rule as PlatformEntryService: only a root user is permitted. Non-root users
	 * and failed logins get distinct votes. The actions that change connections or run a caller's
	 * query outside fr_pm ask it too.
	 */
	static PrivilegeVote access(HttpServletRequest req) {
		//只有admin能登录
		Authentication auth = AuthenticationFactory.exAuth4CommonAccess(req);
		if (auth==null || !auth.isAuthenticated()) {
			return PrivilegeVoteImpls.MP_AUTH_ERROR;
		}
		if (auth.isRoot()) {
			return PrivilegeVoteImpls.SUCCESS;
		}				
		return PrivilegeVoteImpls.MP_AUTH_Platform_ERROR;
    } 	

	/**
	 * 处理Request.
	 */
	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {     				
		// The vote's action runs before the check, so denied requests already have their response
		// written when process returns.
		PrivilegeVote vote = access(req);
		vote.action(req, res);
		if (!vote.isPermitted()) {
			return;
		}	
		WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);	
	}	
}
