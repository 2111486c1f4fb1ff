/*
 * Command handler that acts on a servlet request and response for a session id.
 */
package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ActionCMD extends AceptCMD{

	public void actionCMD(HttpServletRequest req,HttpServletResponse res, String sessionID)throws Exception;
	
}
