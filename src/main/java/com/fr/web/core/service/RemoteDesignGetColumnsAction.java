/*
 * Answers the design_columns command. It passes dsName, s1, s0 and selectedTableObject unchanged
 * to the current environment's getColumns. The returned column names are sent back as one UTF-8
 * string joined with dots.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignGetColumnsAction implements ActionCMD4RemoteDesign {

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv userEnv, Object mutex) throws Exception {
		if (userEnv.getUserName(WebUtils.getHTTPRequestParameter(req, "id")) == null) {
			throw new RemoteDesignException("invalid user.");
		}
		String dsName = WebUtils.getHTTPRequestParameter(req, "dsName");
		String s1 = WebUtils.getHTTPRequestParameter(req, "s1");
		String s0 = WebUtils.getHTTPRequestParameter(req, "s0");
		String selectedTableObject = WebUtils.getHTTPRequestParameter(req, "selectedTableObject");
				
		String[] ret = FRContext.getCurrentEnv().getColumns(dsName, s1, s0, selectedTableObject);
		
		PrintWriter writer = WebUtils.createPrintWriter(res, "UTF-8");
		// Builds a dot-separated list with no trailing dot: {"ID","NAME","AGE"} becomes
		// "ID.NAME.AGE", one name stays as it is, and an empty array gives an empty body.
		String s = "";
		for(int i = 0; i < ret.length; i++){
			s += ret[i];
			if(i != ret.length - 1){
				s += ".";
			}
		}
		writer.print(s);
		writer.flush();
		writer.close();
    }

    public String getCMD() {
        return "design_columns";
    }

}
