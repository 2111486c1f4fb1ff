/*
 * Handles the delete_w_data command. It checks that the session exists, then calls
 * InsertUpdateService.smartDeleteOrUndeleteRecord with the flag set to true, which selects
 * deletion.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除录入数据Action
 */
public class WriteDeleteDataAction implements ActionCMD {

    @Override
    public String getCMD() {
        return "delete_w_data";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {

        ReportSessionIDInfor idInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        // An unknown or expired session ID gets an error response, and no record is changed.
        if (idInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, ("Reportlet SessionID: \"" + sessionID + "\" time out."));
            return;
        }

        boolean delete = true;
        InsertUpdateService.smartDeleteOrUndeleteRecord(idInfor, req, res, delete);

    }
}
