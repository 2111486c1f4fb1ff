/*
 * Tests a database connection for a remote designer. A request whose "id" parameter maps to no
 * user is rejected with RemoteDesignException. Otherwise the connection is read as XML from the
 * request body, tested by the current environment, and the outcome returned as UTF-8 text.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.dav.DavXMLUtils;
import com.fr.data.impl.Connection;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignTestDataConnectionAction implements ActionCMD4RemoteDesign {

	public void actionCMD4User(HttpServletRequest request, HttpServletResponse response, UserEnv users, Object FILE_LOCK)throws Exception {
		if (users.getUserName(WebUtils.getHTTPRequestParameter(request, "id")) == null) {
			throw new RemoteDesignException("invalid user.");
		}
		Connection conn = DavXMLUtils.readXMLDatabaseConnection(request.getInputStream());
		boolean tag = FRContext.getCurrentEnv().testConnection(conn);
		
		PrintWriter pw = WebUtils.createPrintWriter(response, "UTF-8");
		// Printing a boolean writes the text "true" or "false".
		pw.print(tag);
		pw.flush();
		pw.close();

	}

	public String getCMD() {
		return "design_test_con";
	}

}
