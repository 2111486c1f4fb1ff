/*
 * Handles "parameters_d" by treating op as a session ID. An unknown ID reports a time-out error
 * through the error handler. Otherwise the request's parameters are applied to the session, and
 * then its page set and print-preview page set are both cleared.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ParametersDialogAction implements ActionCMD {

    public String getCMD() {
        return "parameters_d";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        ReportSessionIDInfor sii = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(op);
        if (sii == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, new StringBuffer().append("SessionID: \"").append(op).append("\" time out.").toString());
            return;
        }

        sii.applySessionIDInforParameters(req);

        sii.clearPageSet();
        sii.clearPrintPreviewPageSet();
    }
}
