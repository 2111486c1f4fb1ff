/*
 * Handles the design_file_exists command. After the id parameter is checked against userEnv, it
 * asks the current environment whether file_path exists and writes true or false as UTF-8 text.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignFileExistsAction implements ActionCMD4RemoteDesign {

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv userEnv, Object mutex) throws Exception{
		// A missing user name aborts the request with RemoteDesignException, and no response body
		// is written.
		if (userEnv.getUserName(WebUtils.getHTTPRequestParameter(req, "id")) == null) {
			throw new RemoteDesignException("invalid user.");
		}
		String filePath = WebUtils.getHTTPRequestParameter(req, "file_path");
		
		boolean fileExists = FRContext.getCurrentEnv().fileExists(filePath);
		
		PrintWriter writer = WebUtils.createPrintWriter(res, "UTF-8");
		writer.print(fileExists);
		writer.flush();
		
		writer.close();
    }

    public String getCMD() {
        return "design_file_exists";
    }

}
