/*
 * Handles "edit_init" by building the template context for edit.html from the request and report
 * session. It adds a JSON array of sheet titles and a JSON browser background, then writes the
 * page to the response. An expired session gets an error response instead.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.report.core.ReportUtils;
import com.fr.web.BaseHTMLWriterUtils;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.ReportWebUtils;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * edit.html的前台页面JS的action
 *
 */
public class EditInitPageAction implements ActionCMD {
    
    /**
     * 获取Action命令
     * @return CMD String,命令
     */
    public String getCMD() {
        return "edit_init";
    }
    
    /**
     * 服务执行方法
     * @param req HttpServlet请求
     * @param response HttpServlet应答
     * @param sessionID SessionID
     * @exception Exception 执行操作过程中出现的所有异常.
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse response, String sessionID) throws Exception {
        ReportSessionIDInfor ultraSession = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        if (ultraSession == null) {
        	// No page is written when the session has timed out.
        	ErrorHandlerHelper.getErrorHandler().error(req, response, "SessionID: \"" + sessionID + "\" time out.");
        	return;
        }
        Map context = ReportWebUtils.context4CommonPaneTpl(req, ultraSession);
        
        // Used only to render the workbook's browser background as JSON below.
        ReportRepositoryDeal rrd = new ReportRepositoryDeal(req, ultraSession, 96);
        int reportCount = ultraSession.getReportCount();
        JSONArray sheets = new JSONArray();
        // Adds one {"title": name} object per report in order; for example, three reports give a
        // three-element array.
        for (int i = 0; i < reportCount; i++) {
        	sheets.put(new JSONObject().put("title", ultraSession.getReportName(i)));
        }
        context.put("sheets", sheets);
        // The background is read from the session's context workbook.
        context.put("browserbg", BaseHTMLWriterUtils.jsonBackground(ReportUtils.getBrowserBackgroundFromWorkBook(ultraSession.getContextBook()),rrd));
        
        // An IOException while writing the template is logged rather than rethrown, so the action
        // still returns normally; other exceptions propagate.
        try {
            WebUtils.writeOutTemplate("/com/fr/web/core/edit.html", response, context);
        } catch(IOException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

}
