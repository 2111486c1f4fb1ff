/*
 * Handles "undelete_w_data" by passing a live report session, request and response to
 * InsertUpdateService.smartDeleteOrUndeleteRecord with false as the last argument, and that call
 * produces the reply. A timed-out session is reported through the error handler with its id, and
 * no record is touched.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WirteUndeleteDataAction implements ActionCMD {

	public WirteUndeleteDataAction() {
	}

	/**
	 * 操作名称
	 */
	public String getCMD() {
		return "undelete_w_data";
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

		InsertUpdateService.smartDeleteOrUndeleteRecord(sessionIDInfor, req,
				res, false);
	}
	
}
