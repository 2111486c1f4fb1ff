/*
 * Opens the e-mail dialog for a write session by rendering the bundled email.cpt template as an
 * embedded reportlet with a form display policy. The template reads its values from a parameter
 * map built from the current session ID and, when an email manager is configured, from the mail
 * settings.
 */
package com.fr.web.core.service;

import com.fr.base.file.ConfigManager;
import com.fr.base.file.EmailManager;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * E-mail对话框
 */
public class WriteEmailDialogAction implements ActionCMD {

    @Override
    public String getCMD() {
        return "write_email_dialog";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {

        ReportSessionIDInfor idInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        // A missing session stops here with an error response, and no dialog is rendered.
        if (idInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, ("SessionID: \"" + sessionID + "\" time out."));
            return;
        }

        Map<String, Object> pMap = new HashMap<String, Object>();
        EmailManager em = ConfigManager.getInstance().getEmailManager();
        // The dialog reportlet receives the parent session ID plus, when an email manager exists,
        // the from address and the contacts table name and its name and address columns through
        // this parameter map.
        pMap.put("parentSessionID", idInfor.getSessionID());
        // Without an email manager only parentSessionID is passed, so the dialog gets no sender or
        // contacts settings.
        if(em != null){
            pMap.put("fromAddress", em.getFromEmailAddress());
            pMap.put("tableDataName", em.getContactsTableDataName());
            pMap.put("nameCol", em.getContactsNameCol());
            pMap.put("addressCol", em.getContactsAddressCol());
        }

        // The whole response is produced by dealWithEmbeddedReportlet; nothing else is written
        // here.
        ReportletDealWith.dealWithEmbeddedReportlet(req, res,
                ReportletUtils.createEmbeddedReportlet("/com/fr/web/core/dialog/email.cpt",
                        new ShowWorkBookPolicy.Policy4Form(), pMap));
    }

}
