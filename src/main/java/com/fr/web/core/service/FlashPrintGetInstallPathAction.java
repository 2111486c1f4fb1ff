/*
 * Answers "get_fp_installpath" with an absolute URL for the configured flash print installer,
 * built from the request's scheme, server name, port and context path. It first checks that the
 * installer exists under the environment path; when it doesn't, it logs an error and returns an
 * empty response.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.file.ConfigManager;
import com.fr.web.ReportRepositoryDeal;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *　Flashprint　插件下载
 */
public class FlashPrintGetInstallPathAction extends ActionNoSessionCMD{

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)	throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		ReportSessionIDInfor reportSessionIDInfor=(ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(WebUtils.getHTTPRequestParameter(req, "sessionID"));
		ReportRepositoryDeal rr = new ReportRepositoryDeal(req,reportSessionIDInfor, 96);
		String basePath=FRContext.getCurrentEnv().getPath();
		// Drops the last eight characters of the environment path, e.g. "/app/WEB-INF" becomes
		// "/app".
		basePath=basePath.substring(0,basePath.length()-8);
		String installPath=ConfigManager.getInstance().getFlashInstallPath(rr);
		if(!new File(basePath+installPath).exists()) {
			FRContext.getLogger().error(basePath+installPath+" does not exit!");
			writer.flush();
			writer.close();
			return;
		}
		StringBuffer sb=new StringBuffer();
		sb.append(req.getScheme()).append("://").append(req.getServerName()).append(":").append(req.getServerPort());
		// File separators are turned into "/" so the relative install path fits the URL.
		writer.write(sb.append(req.getContextPath()).append(installPath.replace(File.separatorChar, '/')).toString());
		writer.flush();
		writer.close();
	}

	@Override
	public String getCMD() {
		return "get_fp_installpath";
	}
	
}
