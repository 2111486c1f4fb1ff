/*
 * Routes requests for the "fs_manager" op to a fixed set of manager actions. Every request first
 * loads FS context data and then asks the inherited FS vote whether it is permitted. A denied vote
 * acts on the response itself, and no action runs. Each action names its own command through
 * getCMD.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限验证
 *
 */
public class FSManagerService extends AbstractFSAuthService {

    /**
     * The array is static, so one instance of each action serves every request to this service.
     */
    private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
    		new FSManagerModuleRegisterAction(),
    		new FSManagerModuleMonitorAction(),
            new FSManagerVisitorAction(),
    		new FSManagerModuleLogAction(),
            new FSManagerModuleServerAction(),
            new FSManagerModuleSysexamAction(),
            new FSManagerModuleTitleSetAction(),
            new FSManagerModuleGetTitleIDsAction(),
            new FSManagerModuleGetTitleIDAction(),
            new FSManagerModuleSetTitleImageIDAction(),
            new FSManagerModuleSetAllTitleImageIDsAction(),
            new FSManagerModuleTableDataSyncMenuAction(),
            new FSManagerModuleOpenTableDataSyncAction(),
            new FSManagerModuleEditTableDataSyncAction(),
            new FSManagerModuleCloseTableDataSyncAction(),
            new FSManagerModuleGetTableDataSyncStateAction(),
            new FSManagerModuleOpenEditTableDataSyncPageAction(),
            new FSManagerModuleGetTabledataColumns(),
            new FSManagerModuleGetHomePageURLAction(),
            new FSManagerModuleSetHomePageURLAction()
	};

    public boolean accept(String cmd) {
        return "fs_manager".equals(cmd);
    }

    @Override
    public void process(final HttpServletRequest req, final HttpServletResponse res, String language) throws Exception {
        // initData runs before getFSVote on every request, including ones that are then denied.
        FSContext.initData();
        PrivilegeVote vote = getFSVote(req, res);
        // Returning after vote.action keeps the dispatcher from running once the vote has written
        // its own response.
        if(!vote.isPermitted()) {
            vote.action(req, res);
            return;
        }
        
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}
