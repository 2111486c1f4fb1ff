/*
 * Turns a reportlet request into a response. It creates or finds a session, then routes to JMeter
 * handling, PDF printing, export, or rendering of an HTML page. Both public entry points stop
 * silently when no registered session ID results, and both use dealWithPageHtml. That method fills
 * the template context from the session and picks edit, simple-sheet or page output.
 * dealWithPageTemplate then picks the concrete page file from the browser, debug flag and mobile
 * check.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.web.Browser;
import com.fr.web.EmbeddedTplReportlet;
import com.fr.web.Weblet;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.ReportWebUtils;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Reportlet的一些处理方法
 */
public class ReportletDealWith {

    private ReportletDealWith(){}

    public static void dealWithReportlet(HttpServletRequest req,
                                         HttpServletResponse res,
                                         Weblet weblet, boolean fitContent) throws Exception {
        String sessionID = SessionDealWith.generateSessionID(req, res, weblet);
        // A null ID or one not registered with SessionDealWith ends the request with no output.
        if (sessionID == null || !SessionDealWith.hasSessionID(sessionID)) {
            return;
        }

        // Checks run in order: the JMeter marker wins over format. Any non-null format other than
        // "pdfprint" means export, embedded only when "__embed__" is "true".
        if (req.getParameter("__isjmeter__") != null) { // 给JMeter服务的。。。
            JMeterService.dealWithJMeter(sessionID, req, res);

        } else if (WebUtils.getHTTPRequestParameter(req, "format") != null) { // 导出报表
            if (WebUtils.getHTTPRequestParameter(req, "format").equals("pdfprint")) { // 直接pdf打印的窗口
                PDFPrintPrintAction.dealWidthPrint(req, res);
            } else { // 导出
                ExportService.dealWithExport(req, res, sessionID, "true".equals(WebUtils.getHTTPRequestParameter(req, "__embed__")));
            }
        } else { // 解析模版生成报表页面
            String op = WebUtils.getHTTPRequestParameter(req, "op");
            boolean isEdit = "edit".equals(op);
            boolean simpleSheet = "simplesheet".equals(op);
            // The last argument is true only when the caller's fitContent is false and op is
            // blank, "preview", "page", or any value other than edit, form, sheet, view and write.
            // For example, op=write gives false and op=foo gives true.
            dealWithPageHtml(req, res, isEdit, simpleSheet, sessionID,
                    !fitContent && (StringUtils.isBlank(op) // 空参数
                            || ("preview".equals(op)
                            || "page".equals(op)
                            || (!isEdit && !"form".equals(op) && !"sheet".equals(op) && !"view".equals(op) && !"write".equals(op))
                    )));
        }
    }

    public static void dealWithEmbeddedReportlet(HttpServletRequest req,
                                                 HttpServletResponse res,
                                                 EmbeddedTplReportlet tplReportlet) throws Exception {
        String sessionID = SessionDealWith.generateSessionID(req, res, tplReportlet);
        if (sessionID == null || !SessionDealWith.hasSessionID(sessionID)) {
            return;
        }

        // Embedded reportlets never use edit or simple-sheet mode, and fit content only when their
        // policy is Policy4Page.
        dealWithPageHtml(req, res, false, false , sessionID, tplReportlet.getPolicy() instanceof ShowWorkBookPolicy.Policy4Page);
    }

    private static void dealWithPageHtml(HttpServletRequest req,
                                         HttpServletResponse res,
                                         boolean isEdit,
                                         boolean isSimpleSheet,
                                         String sessionID,
                                         boolean fitContent) throws Exception {
        ReportSessionIDInfor se = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        // A session whose info is gone yields no output; the cast assumes report session info.
        if (se == null) {
            return;
        }

        Map tempMap = null;
        if (isEdit) { // 传入edit.html模版
            tempMap = ReportWebUtils.context4EditTpl(req, se);
        } else { // 传入page.html模版
            tempMap = ReportWebUtils.context4PageTpl(req, se);
        }

        // These headers stop caching of the generated page; the negative Expires date marks it as
        // already expired.
        res.setHeader("Pragma", "No-cache");
        res.setHeader("Cache-Control", "no-cache, no-store");
        res.setDateHeader("Expires", -10);

        try {
            if (isEdit) {
                WebUtils.writeOutTemplate("/com/fr/web/core/edit.html", res, tempMap);
            } else if (isSimpleSheet) {
                SimpleSheetService.dealWithSimpleSheet(se, req, res, tempMap);
            } else {
                dealWithPageTemplate(req, res, tempMap, fitContent);
            }
        } catch (Exception exp) {
            // Errors while writing are logged and not rethrown, so the caller sees normal
            // completion.
            FRContext.getLogger().error(exp.getMessage(), exp);
        }
    }

    public static void dealWithPageTemplate(HttpServletRequest req, HttpServletResponse res, Map tempMap, boolean fitContent) throws Exception {
        // The fitted variants (page2, page_debug2) are used only when fitContent is set and the
        // browser asks for the HTML type check. Otherwise debug beats mobile, and desktop gets
        // page.html.
        if (fitContent && Browser.resolve(req).shouldCheckHTMLType()) {
            if (req.getParameter("__isdebug__") != null) { // 调试模式的page.html
                WebUtils.writeOutTemplate("/com/fr/web/core/page_debug2.html", res, tempMap);
            } else { // 不是调试模式的page.html。
                WebUtils.writeOutTemplate("/com/fr/web/core/page2.html", res, tempMap);
            }
        } else {
            if (req.getParameter("__isdebug__") != null) { // 调试模式的page.html
                WebUtils.writeOutTemplate("/com/fr/web/core/page_debug.html", res, tempMap);
            } else if (WebUtils.isMobileBrowser(req)) { // 移动端的page.html
                WebUtils.writeOutTemplate("/com/fr/web/mobile/core/mpage.html", res, tempMap);
            } else { // 不是调试模式的page.html。
                WebUtils.writeOutTemplate("/com/fr/web/core/page.html", res, tempMap);
            }
        }
    }
}
