/*
 * Handles append_rc_data. It checks that the session exists, then passes the session, request and
 * response to InsertUpdateService.simpleInsertRecord.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 快速插入数据Action
 */
public class WriteSimpleAppendDataAction implements ActionCMD {

    @Override
    public String getCMD() {
        return "append_rc_data";
    }

    /**
     * 快速插入数据
     */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {

        ReportSessionIDInfor idInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        // An unknown or expired session gets an error response, and no insert is attempted.
        if (idInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, ("Reportlet SessionID: \"" + sessionID + "\" time out."));
            return;
        }

        InsertUpdateService.simpleInsertRecord(idInfor, req, res);

    }
}
