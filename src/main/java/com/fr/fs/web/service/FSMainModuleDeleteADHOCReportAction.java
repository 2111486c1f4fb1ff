/*
 * Handles "module_deleteadhocreport": deletes the current user's saved ad hoc report whose id is
 * in "id". Nothing is written to the response.
 */
package com.fr.fs.web.service;

import com.fr.fs.adhoc.output.ADHOCReportOutput;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMainModuleDeleteADHOCReportAction extends ActionNoSessionCMD {

	private static String actionCmd = "module_deleteadhocreport";

	@Override
	public String getCMD() {
		return FSMainModuleDeleteADHOCReportAction.actionCmd;
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		String idStr = WebUtils.getHTTPRequestParameter(req, "id");
		long userID = ServiceUtils.getCurrentUserID(req);
		// parseLong throws on a missing or non-numeric id, so nothing is deleted in that case.
		ADHOCReportOutput.deleteADHOCReportById(userID, Long
				.parseLong(idStr));
	}
}
