/*
 * Handles the design_create_file command. It rejects the request unless the id parameter resolves
 * to a user name. It then asks the current environment to create the file at file_path and writes
 * the outcome to a UTF-8 response as the text true or false.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignCreateFileAction implements ActionCMD4RemoteDesign {

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv userEnv, Object mutex) throws Exception {
		// The user check runs first, so an unknown id throws before anything is created.
		if (userEnv.getUserName(WebUtils.getHTTPRequestParameter(req, "id")) == null) {
			throw new RemoteDesignException("invalid user.");
		}
		String filePath = WebUtils.getHTTPRequestParameter(req, "file_path");
		
		boolean createFile = FRContext.getCurrentEnv().createFile(filePath);
		
		PrintWriter writer = WebUtils.createPrintWriter(res, "UTF-8");
		writer.print(createFile);
		writer.flush();
		
		writer.close();
    }

    public String getCMD() {
        return "design_create_file";
    }

}
