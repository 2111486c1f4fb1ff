/*
 * Routes fs_set requests to a fixed table of auth-settings actions. The actions cover users,
 * departments, posts, employees, roles, role members, reports and modules. process first loads
 * platform data through FSContext.initData, then asks the inherited getFSVote whether the request
 * may go on. A refused vote writes its own response and processing stops there. Permitted requests
 * go to WebActionsDispatcher together with the whole action table.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSSetService extends AbstractFSAuthService{
	
	/**
	 * Built once when the class loads and shared by every request, so these action objects must
	 * not keep per-request state in fields.
	 */
	private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
		new FSSetAuthGetAllUserAction(),
		new FSSetAuthGetAllUserNoSuperAction(),
		new FSSetAuthAddUserAction(),
		new FSSetAuthRemoveUserAction(),
		new FSSetAuthGetAllDepartAction(),
		new FSSetAuthGetSpecialDepartAction(),
		new FSSetAuthAddDepartAction(),
		new FSSetAuthRemoveDepartAction(),
		new FSSetAuthGetAllPostAction(),
		new FSSetAuthGetSepcialPostAction(),
		new FSSetAuthAddPostAction(),
		new FSSetAuthRemovePostAction(),
		new FSSetAuthGetAllEmployeeAction(),
		new FSSetAuthAddEmployeeAction(),
		new FSSetAuthRemoveEmployeeAction(),
		new FSSetAuthGetAllRoleAction(),
		new FSSetAuthGetJRoleAuthAction(),
		new FSSetAuthGetSRoleAuthAction(),
		new FSSetAuthAddJRoleAction(),
		new FSSetAuthAddSRoleAction(),
		new FSSetAuthRemoveJRoleAction(),
		new FSSetAuthRemoveSRoleAction(),
		new FSSetAuthGetSRoleUserAction(),
		new FSSetAuthAddSRoleUserAction(),
		new FSSetAuthRemoveSRoleUserAction(),
		new FSSetAuthUpdateRoleUserAction(),
		new FSSetAuthGetAllReportAction(),
		new FSSetAuthGetAllModuleAction(),
		new FSSetAuthGetDepartUserAction()
	};

	public boolean accept(String cmd) {
        // Matching ignores case, so FS_SET is accepted as well.
        return "fs_set".equalsIgnoreCase(cmd);
    }
    
	public void process(HttpServletRequest req, HttpServletResponse res, String arg2)
			throws Exception {
		FSContext.initData();
		// The vote is taken after initData, so it sees loaded platform data.
		PrivilegeVote vote = getFSVote(req, res);
		if (!vote.isPermitted()) {
			vote.action(req, res);
			return;
		}
		
		WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
	}
	
}
