package com.fr.web;

import com.fr.report.ResultWorkBook;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A resultlet returns a report written from result WorkBook.
 */
public abstract class Resultlet implements Weblet {
	/**
	 * Returns SessionIDInfor by session ID
	 * 
	 * @param request  HttpServletRequest
	 * @param sessionID  sessionID
	 * @param paraMap Map
	 * @return SessionIDInfor
	 */
    public SessionIDInfor createSessionIDInfor(HttpServletRequest request, String sessionID, Map paraMap) throws WebletException {
        // The workbook is built before the session info, because the display policy below needs
        // it.
        ResultWorkBook book = createReport(AbstractReportletRequest.getInstance(request));
        return new ReportSessionIDInfor(sessionID, paraMap, book, 
        		WebUtils.getHTTPRequestParameter(request, "reportletTitle"), WebUtils.getReportTitleFromRequest(request),
        		ShowWorkBookPolicy.getInstance(request, book, this));
    }

    /**
     * create report with request
     * 
     * @param request  request
     * @return ResultWorkBook
     * @throws WebletException exception
     */
    public abstract ResultWorkBook createReport(ReportletRequest request) throws WebletException;

    /**
     * Whether is form
     * 
     * @return judgment
     */
    public boolean isForm() {
    	return false;
    }

    /**
     * Whether is chart
     * 
     * @return judgment
     */
    public boolean isChart() {
    	return false;
    }

    /**
     * Wether sessionOccupy.
     * 
     * @return judgment
     */
    public boolean isSessionOccupy() {
    	// Resultlets always report that they occupy a session.
    	return true;
    }

    /**
     * Does nothing for a resultlet.
     * 
     * @param req loading a HTTP request.
     * @param res HTTP response.
     * @throws Exception I/O, or database exception
     * 
     */
    public void dealWeblet(HttpServletRequest req, HttpServletResponse res)  
    		throws Exception {
    }
}
