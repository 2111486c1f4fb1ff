package com.fr.web;

import com.fr.web.core.SessionIDInfor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A weblet creates the session information for a web request.
 */
public interface Weblet {
	/**
	 * Returns SessionIDInfor by session ID
	 * @param req  HttpServletRequest
	 * @param sessionID  sessionID
	 * @param paraMap Map
	 * @return SessionIDInfor
	 * @throws Exception exception
	 */
    public SessionIDInfor createSessionIDInfor(HttpServletRequest req, String sessionID, Map paraMap) throws Exception;
	
    /**
     * Whether is form
     * @return judgment
     */
    public boolean isForm();
    
	
    /**
     * Whether is chart
     * @return judgment
     */
    public boolean isChart();

    /**
     * Wether sessionOccupy.
     * @return judgment
     */
    public boolean isSessionOccupy();
	
    /**
     * Handles the request for this weblet.
     * @param req loading a HTTP request.
     * @param res HTTP response.
     */
    public void dealWeblet(HttpServletRequest req, HttpServletResponse res)  throws Exception;
	
}
