/*
 * Prints pages of the session's print preview on a server-side printer and answers with a plain
 * "true" or "false". The "range" parameter picks the pages. The page set is sent to PrintUtils
 * using the named server printer, or null when none is given. Only PrinterException is reported as
 * false; other exceptions propagate.
 */
package com.fr.web.core.service;

import com.fr.base.StringUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.print.PrintUtils;
import com.fr.report.ArrayPageSet;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.awt.print.PrinterException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务器打印
 */
public class SubmitPrintServerDialogActioin implements ActionCMD {
    /**
     * 获取当前的CMD,即web参数op
     *
     * @return CMD，即web参数op
     */
    public String getCMD() {
        return "submit_print_server_dialog";
    }

    /**
     * 进行对应CMD的操作
     *
     * @param request    请求
     * @param response   响应
     * @param sessionID  sessionID
     * @throws Exception 异常
     */
    public void actionCMD(HttpServletRequest request,
                          HttpServletResponse response, String sessionID)
            throws Exception {

        ReportSessionIDInfor sessionIDInfor
                = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);

        if (sessionIDInfor == null) {
            ErrorHandlerHelper.getErrorHandler()
                    .error(request, response, new StringBuffer()
                            .append("SessionID: \"")
                            .append(sessionID)
                            .append("\" time out.").toString());

            return;
        }

        PageSet ps = null;
        String range = WebUtils.getHTTPRequestParameter(request, "range");
        // A missing range parameter is treated like "all", which prints the whole preview page
        // set.
        if (range == null || range.equals("all")) {
            ps = sessionIDInfor.getPrintPreviewPageSet4Traversing();
        } else if (range.equals("current")) {
            // Prints only the page at "pageIndex". A missing or non-numeric value throws
            // NumberFormatException.
            int pageNum = Integer.parseInt(WebUtils.getHTTPRequestParameter(request, "pageIndex"));
            ps = new ArrayPageSet(new ReportPage[]{sessionIDInfor.getPrintPreviewReportPage(pageNum)}, false);
        } else if (range.equals("specify")) {
            String specify = WebUtils.getHTTPRequestParameter(request, "specify");
            List specifyPageList = new ArrayList<ReportPage>();
            // Parses a comma-separated decimal list, then sorts it and removes duplicates. For
            // example, "3,1,3" becomes [1, 3], and pages print in that order.
            IntList specifyList = IntList.toIntListDecimal(specify, ',');
            specifyList.sort();
            specifyList.removeEqual();
            for (int i = 0; i < specifyList.size(); i++) {
                specifyPageList.add(sessionIDInfor.getPrintPreviewReportPage(specifyList.get(i)));
            }
            ps = new ArrayPageSet((ReportPage[]) specifyPageList.toArray(new ReportPage[specifyPageList.size()]), false);
        }

        PrintWriter pw = WebUtils.createPrintWriter(response);
        try {
            String serverPrinter = WebUtils.getHTTPRequestParameter(request, "serverPrinter");
            // A blank printer name is passed as null to PrintUtils.
            if (StringUtils.isNotBlank(serverPrinter)) {
                PrintUtils.print(ps, false, serverPrinter);
            } else {
                PrintUtils.print(ps, false, null);
            }
            pw.print(true);
        } catch (PrinterException pe) {
            pe.printStackTrace();
            pw.print(false);
        }
        pw.flush();
        pw.close();

    }

}
