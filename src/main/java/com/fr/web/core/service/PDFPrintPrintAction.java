/*
 * Serves the "pt_print" command with an HTML OBJECT element whose src parameter points at a PDF
 * export of the current report session; actionCMD only delegates to the public static
 * dealWidthPrint.
 */
package com.fr.web.core.service;

import com.fr.base.core.util.TemplateUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 打印.
 *
 */
public class PDFPrintPrintAction extends ActionNoSessionCMD {
	
	public PDFPrintPrintAction() {
		
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		dealWidthPrint(req, res);
	}

	/*
	 * pt_print
	 */
	public String getCMD() {
		return "pt_print";
	}
	
    public static void dealWidthPrint(HttpServletRequest req, HttpServletResponse res) throws  Exception {
    	
    	// When no session ID comes back, nothing is written, so the response stays empty.
    	String curSessionID = SessionDealWith.getOrGenerateSessionIDWithCheckRegister(req, res);
		if (curSessionID==null) {
			return;
		}

		// ${servletURL} and ${sessionID} stay as placeholders until TemplateUtils.render runs on
		// the finished markup. frandom joins a random double and the current time, so the URL text
		// differs from one request to the next.
		String urlText = new StringBuffer().append("${servletURL}?op=export&sessionID=${sessionID}&format=pdf&frandom=")
			.append(Math.random()).append(System.currentTimeMillis())
			.append("&isPDFPrint=true&extype=ori").toString();
		
		String innerText = null;
		String codebaseEnabledText = WebUtils.getHTTPRequestParameter(req, "codebase");
		// Only the exact string "true" selects the full-size object with a codebase attribute. A
		// missing parameter or any other value gives a zero-size object with no codebase, both
		// using the same CLASSID.
		if ("true".equals(codebaseEnabledText)) {			
			innerText = new StringBuffer().append("<OBJECT ID='PDFReader' WIDTH='100%' HEIGHT='100%' CLASSID='CLSID:CA8A9780-280D-11CF-A24D-444553540000'")  
				.append(" codebase=\"${servletURL}?op=resource&resource=/AdobeReader.exe\">")
				.toString();
			innerText = new StringBuffer().append(innerText)
				.append("<param name='src' value='").append(urlText).append("'>")
				.append("</OBJECT>")
				.toString();
		} else {
			innerText = new StringBuffer().append("<OBJECT ID='PDFReader' WIDTH='0' HEIGHT='0' CLASSID='CLSID:CA8A9780-280D-11CF-A24D-444553540000'>")
			    .append("<param name='src' value='").append(urlText).append("'>")
			    .append("</OBJECT>")
			    .toString();
		}


		PrintWriter out = WebUtils.createPrintWriter(res);
		String resultHTML = TemplateUtils.render(innerText);
		out.print(resultHTML);		
			
		out.flush();
		out.close();
    }
	
}
