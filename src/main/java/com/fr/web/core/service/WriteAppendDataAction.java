/*
 * Handles "append_w_data" by passing the report session, request and response to
 * InsertUpdateService.insertRecord, which writes the reply. If the session has timed out, the
 * error handler reports it with the session id and nothing is inserted.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WriteAppendDataAction implements ActionCMD {

	public WriteAppendDataAction() {
	}

	/**
	 * 操作名称
	 */
	public String getCMD() {
		return "append_w_data";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res,
			String sessionID) throws Exception {
        ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
		if (sessionIDInfor == null) {
			ErrorHandlerHelper.getErrorHandler().error(req, res, new StringBuffer().append(
					"Reportlet SessionID: \"").append(sessionID).append(
							"\" time out.").toString());
			return;
		}

		InsertUpdateService.insertRecord(sessionIDInfor, req, res);
	}
}
