/*
 * Handles design_report_exist. After checking the id parameter, it asks the current environment
 * whether a template exists at report_path and writes true or false as UTF-8 text.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignIsReportExistAction implements ActionCMD4RemoteDesign {

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv userEnv, Object mutex) throws Exception {
		if (userEnv.getUserName(WebUtils.getHTTPRequestParameter(req, "id")) == null) {
			throw new RemoteDesignException("invalid user.");
		}
		String reportPath = WebUtils.getHTTPRequestParameter(req, "report_path");
		
		// This checks templates through isTemplateExist, not plain files through fileExists.
		boolean exists = FRContext.getCurrentEnv().isTemplateExist(reportPath);
		
		PrintWriter writer = WebUtils.createPrintWriter(res, "UTF-8");
		writer.print(exists);
		writer.flush();
		
		writer.close();
    }

    public String getCMD() {
        return "design_report_exist";
    }

}
