/*
 * Answers "pm_generate" by rendering the embedded platform form with the same three parameters
 * PlatformEntryService builds. These are the fr_username parameter, the client IP with local
 * addresses shown as "localhost", and the server's printer names as an FArray string.
 */
package com.fr.web.core.service;

import com.fr.base.print.PrintUtils;
import com.fr.script.core.FArray;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 生成.
 *
 */
public class PlatformGenerateAction extends ActionNoSessionCMD {
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		Map parameterMap = new HashMap();		
		parameterMap.put("username", WebUtils.getHTTPRequestParameter(req, "fr_username"));
		String userip = WebUtils.getIpAddr(req);
		if (WebUtils.isLocalHost(userip)) {
			userip = "localhost";
		}
		parameterMap.put("userip", userip);		
		parameterMap.put("printerlist", new FArray(PrintUtils.getSystemPrinterNameArray()).toString());
			
        FormletDealWith.dealWithFormlet(req, res, ReportletUtils.createEmbeddedFormlet(
        		"/com/fr/web/platform/form/frplatform.form", parameterMap));
    }

    public String getCMD() {
        return "pm_generate";
    }
}
