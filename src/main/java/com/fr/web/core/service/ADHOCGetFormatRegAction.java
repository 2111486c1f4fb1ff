/*
 * Returns the format patterns held by FormatField as a JSON array string for the command
 * ac_format_reg, ignoring all request parameters.
 */
package com.fr.web.core.service;

import com.fr.data.core.FormatField;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCGetFormatRegAction extends ActionNoSessionCMD {
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		
		PrintWriter writer = WebUtils.createPrintWriter(res);
		
		writer.print(FormatField.getInstance().createJSONArray().toString());
		
		// Flushing before closing makes sure the buffered array reaches the client.
		writer.flush();
		writer.close();
	}

	public String getCMD() {
		return "ac_format_reg";
	}
}
