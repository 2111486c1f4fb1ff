/*
 * Answers fs_png by running the shared page renderer with isFlash false, so the requested print
 * page comes back as a PNG image instead of SWF.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FlashPrintReportPage2PngAction extends ActionNoSessionCMD {
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		FlashPrintReportPage2FlashAction.dealWithPaintReportPage(req, res, false);
	}

	public String getCMD() {
		return "fs_png";
	}
}
