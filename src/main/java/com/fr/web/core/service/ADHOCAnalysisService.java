/*
 * Routes requests for the "fr_analysis" servlet path to a fixed set of five analysis actions, and
 * WebActionsDispatcher picks one of them by the cmd string.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCAnalysisService extends AnalysisService {
	/**
	 * Built once per service instance, and every request handled by this instance is matched
	 * against the same action objects.
	 */
	private ActionCMD[] actions = new ActionCMD[] {
			/**自助数据集的高级报表部份*/
			new AnalysisWriteContentAction(),
			new AnalysisGetCalNamesAction(),
			new AnalysisGetSortParentAction(),
			new AnalysisGetGroupNameAction(),
			new AnalysisGetCellCategoryAction()
		};

	public boolean accept(String servletPath) {
		return "fr_analysis".equalsIgnoreCase(servletPath);
	}
	
	public void process(HttpServletRequest req, HttpServletResponse res, String sessionID, String cmd) throws Exception {
		// When isSupportAnalysis returns true, the method returns at once and no action is
		// dispatched.
		if(isSupportAnalysis(res)) {
			return;
		}
		WebActionsDispatcher.dealForActionCMD(req, res, cmd, actions);
	}
	
}
