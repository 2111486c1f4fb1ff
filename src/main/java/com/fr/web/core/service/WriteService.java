/*
 * Serves the fr_write operation. It checks the session, applies any cell edits sent in reportXML,
 * then hands the request to WebActionsDispatcher with the fixed list of write actions. Because the
 * edits are applied first, the dispatched action works on the updated report.
 */
package com.fr.web.core.service;

import com.fr.base.StringUtils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.Service;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * fr_write service
 */
public class WriteService implements Service {
    /**
     * These instances are created once, when the class is initialised, and are shared by all
     * requests, so an action must not keep per-request state in fields.
     */
    private static ActionCMD[] actions = {
            new WriteCalCellAction(),
            new WriteReadContentAction(),
            new WriteAppendDataAction(),
            new WriteDeleteDataAction(),
            new WirteUndeleteDataAction(),
            new WriteVerifyAction(),
            new WritePresentAction(),
            new WriteSaveContentAction(),
            new WriteSubmitReportAction(),
            new WriteImportExcelDataAction(),
            new WriteShortCutsAction(),
            new WriteSimpleDeleteDataAction(),
            new WriteSimpleAppendDataAction()
    };

    public boolean accept(String op) {
        // The match ignores case, so "FR_WRITE" is also accepted.
        return "fr_write".equalsIgnoreCase(op);
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        ReportSessionIDInfor idInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        if (idInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, ("Reportlet SessionID: \"" + sessionID + "\" time out."));
            return;
        }

        // 先把提交上来的单元格修改写入报表, 再分发给具体的Action
        String reportXML = WebUtils.getHTTPRequestParameter(req, "reportXML");
        if (StringUtils.isNotEmpty(reportXML)) {
            // A new WriteCalCellAction is created here only to use its modifyCellElementValue.
            new WriteCalCellAction().modifyCellElementValue(idInfor, req, reportXML);
        }

        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, actions);
    }

}
