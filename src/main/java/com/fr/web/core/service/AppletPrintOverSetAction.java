/*
 * Handles the "printover" command. It stores the "printvalue" parameter as the session's
 * applet-print-over flag, which is_printover later reports.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppletPrintOverSetAction implements ActionCMD {
	
	public String getCMD() {
		return "printover";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res,
			String sessionID) throws Exception {
		ReportSessionIDInfor SessionIDInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
		
        //如果没有这个sessionID则直接返回
        if (SessionIDInfor == null) {
            return;
        }
        
        String printvalue = WebUtils.getHTTPRequestParameter(req, "printvalue");

        // new Boolean(String) is true only for "true" in any letter case; any other value,
        // including a missing one, stores false.
        SessionIDInfor.setAppletPrintOver(new Boolean(printvalue));
	}

}
