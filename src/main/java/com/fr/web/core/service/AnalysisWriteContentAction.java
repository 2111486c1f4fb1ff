/*
 * Handles the "write_as_content" command. It checks that the session is still alive, then renders
 * the requested report through the inherited readAnalysisContent. Its miscellaneous hook adds
 * editor markup to the sheet container div before the div is written out.
 */
package com.fr.web.core.service;

import com.fr.base.core.html.Tag;
import com.fr.web.Repository;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AnalysisWriteContentAction extends AnalysisAction implements ActionCMD{
	
	public String getCMD() {
		return "write_as_content";
	}

	public void actionCMD(HttpServletRequest request,
						  HttpServletResponse response,
						  String sessionID) throws Exception {
		ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        //如果sessionIDInfor为空
        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(request, response,
                                                       "Reportlet SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        
        // The response is written entirely inside readAnalysisContent, including flushing and
        // closing the writer.
        this.readAnalysisContent(request, response, sessionIDInfor);
	}

	/**
	 * Called by writeReportPane after the cells are written and before the div is serialized, so
	 * the editor markup ends up inside the container.
	 */
	protected void miscellaneous(Tag outsideDivTag, Repository repository) {
		this.__write_editor__with_EditComp(outsideDivTag, repository);
	}
	
}
