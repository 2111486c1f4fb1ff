/*
 * Handles the "printIndexPage" command. It builds the session's list of print preview pages the
 * same way the print command does and serializes the single page chosen by "pageIndex" as XML to
 * the response. Because both lists stop at the first null page, an index from the print command's
 * array lines up with this list.
 */
package com.fr.web.core.service;

import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.util.Utils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppletPrintIndexPageAction implements ActionCMD {

	public String getCMD() {
		return "printIndexPage";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID)
            throws Exception {
	    SessionIDInfor parameterMap = SessionDealWith.getSessionIDInfor(sessionID);

	    if (parameterMap == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res,
                                                       "SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        // pageIndex is read as a string and converted through Utils.string2Number below.
        String pageIndex = WebUtils.getHTTPRequestParameter(req, "pageIndex");

        List rpList = getPageList((ReportSessionIDInfor)parameterMap);

        OutputStream osw = res.getOutputStream();

        // An index outside the collected list makes get throw, and then nothing is written.
        ReportPage.xmlizable((ReportPage) rpList.get(Utils.string2Number(pageIndex).intValue()), osw);

        osw.flush();
        osw.close();
	}

	//获得当前的打印内容的页面列表
	private List getPageList(ReportSessionIDInfor parameterMap) {
		// Collects pages in order and stops at the first null one, matching the list that
		// AppletPrintAction builds.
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
