/*
 * Routes flash_print requests, which need no session. A request with no cmd parameter is served
 * directly as an SWF page export. Any other request is handed, together with the action list, to
 * the dispatcher.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlashPrintService extends NoSessionIDService {

	/**
	 * Handler instances are built once, when the class loads, and are shared by every request.
	 */
	private static ActionNoSessionCMD[] actions = new ActionNoSessionCMD[] {
			new FlashPrintGetSettingAction(),
			new FlashPrintGetInstallPathAction(),
			new FlashPrintGetInstallPathAction(),
			new FlashPrintGetPageInfoAction(),
			new FlashPrintReportPage2FlashAction(),
			new FlashPrintReportPage2PngAction(),
			new FlashPrintFitPaperAction() };
	
	public boolean accept(String op) {
		return "flash_print".equalsIgnoreCase(op);
	}

	public void process(HttpServletRequest req, HttpServletResponse res,
						String op) throws Exception {
		if (req.getParameter("cmd") == null){
            new FlashPrintReportPage2FlashAction().actionCMD(req, res);
        } else {
            WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
        }
	}

}
