/*
 * Handles "sc_get_configinfo" by gathering the server's general settings into one JSON reply. The
 * reply holds fixed folder names, the server charset and the selectable encodings, the servlet
 * mapping, and boolean switches for gzip, licence locking and the print dialogs. It also carries
 * the selectable and current log levels, the printer names from PrintUtils and the printers
 * enabled in the global web attributes. Like the other read commands, it returns the shared
 * version stamp, creating it from the current time if it still holds -1.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONObject;
import com.fr.base.file.ConfigManager;
import com.fr.base.print.PrintUtils;
import com.fr.report.ReportWebAttr;
import com.fr.report.web.Printer;
import com.fr.util.EncodeConstants;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Date;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 报表服务器基本信息
 */
public class ServerConfigGetInfoAction extends ActionNoSessionCMD {
	
	/**
	 * 命令cmd
	 * 
	 */
	public String getCMD() {
		return "sc_get_configinfo";
	}
	
	/**
	 * 执行
	 * 
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		JSONObject json = new JSONObject();
		PrintWriter writer = WebUtils.createPrintWriter(res);
		//服务器版本
		long platform_id = -1;
		if (ServerConfigService.PLATFORM_VERSIONID == platform_id) {
		    ServerConfigService.PLATFORM_VERSIONID = new Date().getTime();
		} 
		json.put("fr_platform_version", ServerConfigService.PLATFORM_VERSIONID);
		//服务器相关配置参数
		String reportletsName = "reportlets";
        String resourcesName = "resources";
        String serverCharSet = ConfigManager.getInstance().getServerCharset();
        String[] encodingArray = EncodeConstants.ENCODING_ARRAY;
        String serverlet_mapping = ConfigManager.getInstance().getServletMapping();
        boolean isSupportGzip = ConfigManager.getInstance().isSupportGzip();
        boolean isDownChromeFrameInLocal = ConfigManager.getInstance().isDownChromeFrameInLocal();
        boolean isLicUseLock = ConfigManager.getInstance().isLicUseLock();
        boolean isPopupFlashPrintSetting = ConfigManager.getInstance().isPopupFlashPrintSetting();
        boolean isFitPaper = ConfigManager.getInstance().isFitPaper();
        boolean isPopupPdfPrintSetting = ConfigManager.getInstance().isPopupPdfPrintSetting();
        boolean isPopupAppletPrintSetting = ConfigManager.getInstance().isPopupAppletPrintSetting();
        // Only these three levels are offered as choices. The stored serverLogLevel is sent
        // separately and is not checked against this list.
        Level[] LOG_LEVELS = new Level[]{Level.SEVERE, Level.WARNING, Level.INFO};
        Level serverLogLevel = ConfigManager.getInstance().getServerLogLevel();
        
        String[] printerNameArray = PrintUtils.getSystemPrinterNameArray();
        
        Printer printer;
        // If there is no global ReportWebAttr, or it has no printer, activePrinters becomes an
        // empty array. In either case the client gets an array, not null.
        ReportWebAttr rwa = (ReportWebAttr)ConfigManager.getInstance().getGlobalAttribute(ReportWebAttr.class);
        if (rwa == null) {
            printer = null;
        } else {
            printer = rwa.getPrinter();
        }
        String[] activePrinters = printer == null ? new String[0] : printer.getPrinters();
        
        json.put("reportletsName", reportletsName);
        json.put("resourcesName", resourcesName);
        json.put("serverCharSet", serverCharSet);
        json.put("encodingArray", encodingArray);
        json.put("serverletMapping", serverlet_mapping);
        json.put("isSupportGzip", isSupportGzip);
        json.put("isDownChromeFrameInLocal", isDownChromeFrameInLocal);
        json.put("isLicUseLock", isLicUseLock);
        json.put("isPopupFlashPrintSetting", isPopupFlashPrintSetting);
        json.put("isFitPaper", isFitPaper);
        json.put("isPopupPdfPrintSetting", isPopupPdfPrintSetting);
        json.put("isPopupAppletPrintSetting", isPopupAppletPrintSetting);
        json.put("LOG_LEVELS", LOG_LEVELS);
        json.put("serverLogLevel", serverLogLevel);
        json.put("serverPrinterList", printerNameArray);
        json.put("serverActivePrinterList", activePrinters);
        //返回
        writer.print(json);
        writer.flush();
        writer.close();
	}
    
}
