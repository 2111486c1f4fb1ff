/*
 * Answers the "heart_beat" command by passing the request's "userid" parameter to
 * UserEnv.heartBeatByUserID; nothing is written to the response.
 */
package com.fr.web.core.service;

import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignHeartBeatAction extends ActionCMD4RemoteNoFile {

    public String getCMD() {
        return "heart_beat";
    }

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv userEnv, Object mutex) throws Exception {
        String userID = WebUtils.getHTTPRequestParameter(req, "userid");
		// A request without "userid" is ignored rather than rejected, unlike the id check in the
		// other commands.
		if (userID != null) {
			userEnv.heartBeatByUserID(userID);
		}
    }

}
