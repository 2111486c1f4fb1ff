/*
 * Handles dropfstables by asking ManagerControl to drop every table except the entry tables. It
 * writes success, or the exception message, as plain text. Errors are logged and written out
 * instead of being thrown, so a failed drop still yields a text reply.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.fs.control.ManagerControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSUtilsDropfstableAction extends ActionNoSessionCMD{
	public String getCMD() {
		return "dropfstables";
	}
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception{
		PrintWriter writer = WebUtils.createPrintWriter(res);
		try {
			ManagerControl.getInstance().dropAllTablesExceptEntry();
			writer.write("success");
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
			// On failure the response body is only the exception message.
			writer.write(e.getMessage());
		}
		writer.flush();
		writer.close();
	}
}
