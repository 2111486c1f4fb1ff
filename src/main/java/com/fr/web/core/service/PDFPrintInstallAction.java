/*
 * Handles the "pt_install" command by sending an empty body: the writer is created, given an empty
 * string, flushed and closed, so the client gets a response with no content.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PDFPrintInstallAction  extends ActionNoSessionCMD {
	public PDFPrintInstallAction() {
		
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		PrintWriter out = WebUtils.createPrintWriter(res);
		out.write("");
		out.flush();
		out.close();
	}

	/*
	 * 获得pt_install参数.
	 */
	public String getCMD() {
		return "pt_install";
	}
}
