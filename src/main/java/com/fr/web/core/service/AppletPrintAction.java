/*
 * Handles the "print" command. It saves the printer offset on the session, gathers the print
 * preview pages, and serializes one SinglePagePrintable per page, built from that page's paper
 * settings, as XML to a binary response. It then records the print in the log. The pages
 * themselves are served one at a time by the printIndexPage command, which builds its list the
 * same way.
 */
package com.fr.web.core.service;

import com.fr.log.DeclareRecordType;
import com.fr.report.LogUtils;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.SinglePagePrintable;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppletPrintAction implements ActionCMD {
	public String getCMD() {
		return "print";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res,
			String sessionID) throws Exception {
		ReportSessionIDInfor parameterMap = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        if (parameterMap == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res,
                                                       "SessionID: \"" + sessionID + "\" time out.");
            return;
        }

        // The content type is set before the output stream is obtained, so it applies to the
        // response.
        res.setContentType("application/octet-stream");

        SetPrinterOffsetService ss = new SetPrinterOffsetService();
        // The offset is stored on the session before the page list is built.
        float[] offset = ss.getOffsetBySessionIDInfor(parameterMap);
        parameterMap.setoffset(offset);
        List rpList = getPageList(parameterMap);

        OutputStream osw = res.getOutputStream();

        // The array has one entry per page collected, in the same order, so entry i matches page
        // index i requested through printIndexPage.
        SinglePagePrintable[] plist = new SinglePagePrintable[rpList.size()];

        for (int i = 0; i < plist.length; i++) {
            ReportPage _rp = (ReportPage) rpList.get(i);
            plist[i] = new SinglePagePrintable(_rp.getReportSettings().getPaperSetting());
        }

        SinglePagePrintable.xmlizable(plist, osw);

        osw.flush();
        osw.close();
        
        // Logging runs only after the output has been written and closed without an exception.
        LogUtils.recordPrintInfo(parameterMap.getBookPath(),
        		parameterMap.getParameterMap4Execute4Consisent(), DeclareRecordType.PRINT_TYPE_APPLET,parameterMap);
	}
	
	/**
	 * Stops at the first null page, so pages after a gap are left out; for example, a set of size
	 * 5 whose page 2 is null yields pages 0 and 1.
	 */
	private List getPageList(ReportSessionIDInfor parameterMap) {
		List rpList = new ArrayList();
		
		PageSet pageSet = parameterMap.getPrintPreviewPageSet4Traversing();
		for (int i = 0; i < pageSet.size(); i++) {
			ReportPage rp = pageSet.getPage(i);
			if(rp == null){
				break;
			}else{
				rpList.add(rp);
			}
		}
		return rpList;
	}
}
