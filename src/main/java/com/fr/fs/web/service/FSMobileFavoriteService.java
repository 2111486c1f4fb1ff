/*
 * Routes the "fs_mobile_favorite" op to two actions: the favorites list ("get") and favorite
 * removal ("remove"). Each request loads FS context data and consults the inherited FS vote first.
 * When the vote denies, it acts on the response and neither action runs.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileFavoriteService extends AbstractFSAuthService{
	private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
		new FSMobileFavoriteGetAction(),
		new FSMobileFavoriteRemoveAction()
	};
	
	@Override
	public boolean accept(String op) {
		return "fs_mobile_favorite".equals(op);
	}

	@Override
	public void process(HttpServletRequest req, HttpServletResponse res,
			String op) throws Exception {
		FSContext.initData(); 
        PrivilegeVote vote = getFSVote(req, res);
        if (!vote.isPermitted()) {
            vote.action(req, res);
            return;
        }   
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
	}

}
