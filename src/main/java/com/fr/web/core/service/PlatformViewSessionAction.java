/*
 * Answers the "pm_view_session" command by handing the request and response to
 * SessionDealWith.viewSessions; it reads no parameter and writes nothing itself.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlatformViewSessionAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        SessionDealWith.viewSessions(req, res);
    }

    public String getCMD() {
        return "pm_view_session";
    }
}
