/*
 * Answers the "pt_check" command with a plain status word for the session named by the sessionID
 * parameter. It sends "error_1" when no session info is found and "gening" while the genpdfprint
 * attribute is Boolean true. It sends "ok" otherwise, including when that attribute is absent or
 * false.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PDFPrintCheckAction extends ActionNoSessionCMD {
	public PDFPrintCheckAction() {
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
		throws Exception {
		PrintWriter out = WebUtils.createPrintWriter(res);
		
		String curSessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");

		ReportSessionIDInfor sii = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(curSessionID);
		if (sii==null) {
			out.print("error_1");
	    } else {
			Boolean isGen = (Boolean)sii.getAttribute("genpdfprint");
			if (isGen!=null && isGen.booleanValue()) {
				out.print("gening");
			} else {
				out.print("ok");
			}
		}
		out.flush();
		out.close();
	}
	public String getCMD() {
		return "pt_check";
	}
}
