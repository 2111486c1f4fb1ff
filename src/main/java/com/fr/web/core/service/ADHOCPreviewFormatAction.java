/*
 * Formats a sample for the command ac_preivew_format. formatContents is parsed as the integer
 * format type, formatText names the format, and FormatField's result is printed as a string.
 */
package com.fr.web.core.service;

import com.fr.data.core.FormatField;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCPreviewFormatAction extends ActionNoSessionCMD {
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		
		PrintWriter writer = WebUtils.createPrintWriter(res);
		String formatTypeStr = WebUtils.getHTTPRequestParameter(req, "formatContents");
		String formatName = WebUtils.getHTTPRequestParameter(req, "formatText");
		// A missing or non-numeric formatContents makes parseInt throw NumberFormatException
		// before anything is printed.
		int formatType = Integer.parseInt(formatTypeStr);
		
		writer.print(new String(FormatField.getInstance().getFormatValue(formatType, formatName)));
		
		writer.flush();
		writer.close();
	}

	public String getCMD() {
		return "ac_preivew_format";
	}

}
