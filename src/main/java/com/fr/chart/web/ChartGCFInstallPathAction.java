/*
 * Answers "gcfInstallPath" with an absolute URL to an installer file under the web application
 * root, built from the request's scheme, host, port and context path. When the file is absent, it
 * logs an error and sends an empty response.
 */
package com.fr.chart.web;

import com.fr.base.FRContext;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChartGCFInstallPathAction implements ActionCMD {

	public ChartGCFInstallPathAction() {
	}

	public String getCMD() {
		return "gcfInstallPath";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res,
			String sessionID) throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		final String path = FRContext.getCurrentEnv().getPath();
		// 去掉环境路径末尾的 8 个字符，得到Web应用的根目录
		String head = path.substring(0, path.length() - 8);

		final String fileURI = "\\GoogleChromeFrame\\GoogleChromeframeStandaloneEnterprise.msi";
		File gcfinstaller = new File(head + fileURI);
		if (!gcfinstaller.exists()) {
			FRContext.getLogger().error(head + fileURI + " does not exit!");
		} else {
			// The file path is written with backslashes; they become forward slashes in the URL
			// only when the platform separator is a backslash.
			String gcfURL = req.getScheme() + "://" + req.getServerName() + ":"
					+ req.getServerPort() + req.getContextPath()
					+ fileURI.replace(File.separatorChar, '/');

			writer.write(gcfURL);
		}

		writer.flush();
		writer.close();

	}

}
