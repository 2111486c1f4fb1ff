/*
 * Serves the "fs_load" operation by loading context data and dispatching to the sign-in page,
 * login, logout and system-manager password commands. No privilege vote is taken, so these
 * commands run for callers who are not yet signed in.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSLoadService extends AbstractFSAuthService {
	/**
	 * The array is static, so every request shares the same action instances, including any fields
	 * they keep.
	 */
	private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
		new FSLoadSignInAction(),
        new FSLoadLoginAction(),
        new FSLoadLogoutAction(),
        new FSLoadSetSystemManagerPW()
	};

	public boolean accept(String operate) {
		// Unlike "fs_entry", this match is case-sensitive.
		return "fs_load".equals(operate);
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
		FSContext.initData();
		WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
	}
}
