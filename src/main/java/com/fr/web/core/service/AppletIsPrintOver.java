/*
 * Reports as plain "true" or "false" whether applet printing for the session has finished.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppletIsPrintOver implements ActionCMD {
	public String getCMD() {
		return "is_printover";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res,
			String sessionID) throws Exception {
		// This flag is the same one that the printover command sets on the session.
		ReportSessionIDInfor SessionIDInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        //如果没有这个sessionID则让其直接通过，以允许其进行接下去的操作
        boolean isPrintOver = SessionIDInfor == null ? true : SessionIDInfor.isAppletPrintOver();

        // The body holds only the boolean text, for easy parsing by the applet.
        PrintWriter pw = WebUtils.createPrintWriter(res);
        pw.write(isPrintOver + "");
        pw.flush();
        pw.close();
	}
}
