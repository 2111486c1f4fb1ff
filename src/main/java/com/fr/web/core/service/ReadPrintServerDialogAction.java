/*
 * Handles read_print_server_dialog. It builds an HTML select listing the session's server printer
 * names, then fills printServer.html with it, the session ID and, when given, the pn page index.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReadPrintServerDialogAction implements ActionCMD {

    public String getCMD() {
        return "read_print_server_dialog";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportSessionIDInfor reportInfor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        // An expired or unknown session gets an error response and no dialog.
        if (reportInfor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \"" + sessionID + "\" time out.");
            return;
        }

        String serverPrinterNames[] = reportInfor.getServerPrinterNames();
        StringBuffer sb = new StringBuffer();
        sb.append("<select name='serverPrinter' style='width:360px'>");

        // With no printers the loop is skipped, and the list is an empty select element.
        for (int i = 0; i < serverPrinterNames.length; i++) {
            String printerName = serverPrinterNames[i];
            // Only the first printer is preselected. With printers P1 and P2 the output is <option
            // value='P1' selected >P1</option><option value='P2'>P2</option>.
            String selectTag = (i == 0) ? " selected " : "";

            sb.append("<option value='");
            sb.append(printerName);
            sb.append('\'');
            sb.append(selectTag);
            sb.append('>');
            sb.append(printerName);
            sb.append("</option>");
        }

        sb.append("</select>");
        Map map = new HashMap();
        map.put("PrinterServerNameList", sb);
        map.put("sessionID", sessionID);
        String pageIndex = WebUtils.getHTTPRequestParameter(req, "pn");
        // pageIndex is added only when pn is present.
        if (pageIndex != null) {
            map.put("pageIndex", pageIndex);
        }

        WebUtils.writeOutTemplate("/com/fr/web/core/dialog/printServer.html", res, map);
    }
}
