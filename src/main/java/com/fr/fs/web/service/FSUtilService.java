/*
 * Serves the fs_util maintenance page and its table-dropping commands, only to the super manager.
 * After FSContext.initData and a permitted vote, any other user gets the plain text Only Super
 * Manager!. A request with no cmd parameter gets the util.html template with caching turned off. A
 * request with cmd goes to the dispatcher with the two drop actions.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.fs.control.UserControl;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSUtilService extends AbstractFSAuthService {
	private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
		new FSUtilsDropfstableAction(),
		new FSUtilsDropEntryTablesAction()
	};
	
	public boolean accept(String cmd) {
		return "fs_util".equalsIgnoreCase(cmd);
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String arg2)
		throws Exception {
		FSContext.initData();
		PrivilegeVote vote = getFSVote(req, res);
		if (!vote.isPermitted()) {
			vote.action(req, res);
			return;
		}
		
		long user = ServiceUtils.getCurrentUserID(req);
		// The check compares against the single super manager id, so other admin users are also
		// turned away.
		if (user != UserControl.getInstance().getSuperManagerID()) {
			PrintWriter writer = WebUtils.createPrintWriter(res);
			writer.write("Only Super Manager!");
			writer.flush();
			writer.close();
			return;
		}
		
		if(req.getParameter("cmd") == null){
			// Both headers are set so browsers and proxies fetch the page again each time.
			res.setHeader("Pragma", "No-cache");
			res.setHeader("Cache-Control", "no-cache, no-store");
			WebUtils.writeOutTemplate("/com/fr/fs/web/util.html", res, new HashMap());
		}else{
			WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
		}
		
	}
	
}
