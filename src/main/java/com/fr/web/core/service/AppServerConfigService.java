/*
 * Answers the "isregistered" command, in any letter case, with "true" or "false" depending on
 * whether license bytes are present.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.LicenseUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AppServerConfigService extends NoSessionIDService{
	
	public boolean accept(String cmd) {
		return "isregistered".equalsIgnoreCase(cmd);
	}

	public void process(HttpServletRequest req, HttpServletResponse res,
			String cmd) throws Exception {
		dealWithRegister(req, res);
	}
	
	//判断License是否注册
    private static void dealWithRegister(HttpServletRequest req, HttpServletResponse res) {
        try {
            // The license counts as registered when getLicenseBytes returns something not equal to
            // null.
            boolean isRegistered = !ComparatorUtils.equals(LicenseUtils.getLicenseBytes(), null);
	        PrintWriter pw = WebUtils.createPrintWriter(res);
	        // Writes the boolean as plain text, "true" or "false".
	        pw.write(isRegistered + "");
	        pw.flush();
	        pw.close();
        } catch (IOException ex) {
            // An IOException is only logged, so the client then gets no body.
            FRContext.getLogger().error(ex.getMessage());
        }
    }
}
