/*
 * Routes the "fs_mobile_main" op to four history actions: the list, deletion, count and membership
 * check. Each request loads FS context data and asks the inherited FS vote first. A denied vote
 * handles the response itself, and the dispatcher is not reached.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileMainService extends AbstractFSAuthService {
	private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
		new FSMobileMainHistoryAction(),
		new FSMobileMainHistoryDeleteAction(),
		new FSMobileMainHistoryGetAction(),
		new FSMobileHistoryCheckAction()
	};
    public boolean accept(String op) {
        return "fs_mobile_main".equals(op);
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
    	FSContext.initData(); 
        PrivilegeVote vote = getFSVote(req, res);
        if (!vote.isPermitted()) {
            vote.action(req, res);
            return;
        }   
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
        return;
        	
    }
    

   

}
