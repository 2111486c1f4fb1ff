/*
 * Handles the view_content command: once the report session is found, it delegates rendering of
 * the analysis content to the inherited readAnalysisContent and adds editor markup through the
 * miscellaneous hook.
 */
package com.fr.web.core.service;

import com.fr.base.core.html.Tag;
import com.fr.web.Repository;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewContentAction extends AnalysisAction implements ActionCMD {
	
	public String getCMD() {
		return "view_content";
	}
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String __reportSessionID) throws Exception {
		ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(__reportSessionID);

		// An unknown or expired session ID is reported through the error handler, and no content
		// is written.
		if(sessionIDInfor == null){
			ErrorHandlerHelper.getErrorHandler().error(req, res, "Reportlet SessionID: \"" + __reportSessionID + "\" time out.");
			return;
		}
		
		readAnalysisContent(req, res, sessionIDInfor);
	}
	
	protected void miscellaneous(Tag bodyTag, Repository repo){
		__write_editor__(bodyTag, repo);
	}
	


}
