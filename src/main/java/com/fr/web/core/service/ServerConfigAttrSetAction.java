/*
 * Handles "sc_configattr_set" by saving server-wide settings posted from a configuration page into
 * ConfigManager and persisting them. A version stamp in ServerConfigService guards against stale
 * pages. The request must carry the current stamp, and each accepted save replaces it, so a repeat
 * save from the same page gets -1. Otherwise the reply is "success" or a JSON error message.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.file.ConfigManager;
import com.fr.report.ReportWebAttr;
import com.fr.report.web.Printer;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Date;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ServerConfigAttr设置页面保存设置数据
 */
public class ServerConfigAttrSetAction extends ActionNoSessionCMD {
    public ServerConfigAttrSetAction() {
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception{
        PrintWriter writer = WebUtils.createPrintWriter(res);

        // A missing or non-numeric fr_platform_version makes parseLong throw before anything
        // changes.
        long pvsid = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "fr_platform_version"));

        if (ServerConfigService.PLATFORM_VERSIONID != pvsid) {
            writer.print(-1);
            writer.flush();
            writer.close();
            return;
        }

        // The stamp is replaced before the settings are applied, so a page holding the old stamp
        // is refused even if the save below fails.
        ServerConfigService.PLATFORM_VERSIONID = new Date().getTime();

        String responseText = "success";
        try {
            ConfigManager.getInstance().setServerCharset(WebUtils.getHTTPRequestParameter(req, "serverCharSet"));
            ConfigManager.getInstance().setServletMapping(WebUtils.getHTTPRequestParameter(req, "serverletMapping"));
            // Boolean.valueOf turns a missing value or anything but "true" into false.
            ConfigManager.getInstance().setSupportGzip(Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "isSupportGzip")).booleanValue());
            ConfigManager.getInstance().setLicUseLock(Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "isLicUseLock")).booleanValue());

            ConfigManager.getInstance().setPopupFlashPrintSetting(Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "isPopupFlashPrintSetting")).booleanValue());
            ConfigManager.getInstance().setFitPaper(Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "isFitPaper")).booleanValue());
            ConfigManager.getInstance().setPopupPdfPrintSetting(Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "isPopupPdfPrintSetting")).booleanValue());
            ConfigManager.getInstance().setPopupAppletPrintSetting(Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "isPopupAppletPrintSetting")).booleanValue());

            Level level = Level.parse(WebUtils.getHTTPRequestParameter(req, "serverLogLevel"));
            ConfigManager.getInstance().setServerLogLevel(level);
            // The level is stored in the config and also applied to the running logger at once.
            FRContext.getLogger().setLogLevel(level);

            String active = WebUtils.getHTTPRequestParameter(req, "serverActivePrinterList");

            String[] apl = new String[0];

            // The list is expected to end with one separator, which is dropped before splitting:
            // "p1,p2," gives ["p1","p2"]. An empty string gives an empty array.
            if (!active.equals("")) {
                active = active.substring(0, active.length() - 1);
                apl = active.split(",");
            }

            ReportWebAttr rwa = (ReportWebAttr) ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class);
            if (rwa == null) {
                rwa = new ReportWebAttr();
                ConfigManager.getInstance().putGlobalAttribute(ReportWebAttr.class, rwa);
            }
            // A new Printer replaces any earlier printer setting on the global web attribute,
            // which is created if absent.
            Printer printer = new Printer();
            rwa.setPrinter(printer);
            printer.setPrinters(apl);

            FRContext.getCurrentEnv().writeResource(ConfigManager.getInstance());
        } catch (JSONException jse) {
            FRContext.getLogger().error(jse.getMessage(), jse);
            responseText = jse.getMessage();
        }

        writer.write(responseText);
        writer.flush();
        writer.close();
    }

    public String getCMD() {
        return "sc_configattr_set";
    }
}
