/*
 * Handles the "editfolder" command. It first checks that the current user holds the report-manager
 * module privilege. It then passes the request's folderJason parameter and the user id to
 * FSEntryAddFolderAction.saveOrUpdateFolder and writes the string form of the result as the
 * response body.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSEntryEditFolderAction extends ActionNoSessionCMD{
    @Override
    public String getCMD() {
    	return "editfolder";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
    		throws Exception {
    	long userID = ServiceUtils.getCurrentUserID(req);
    	if(!ModuleControl.getInstance().hasReportManagerModulePrivilege(userID)){
        	throw new NoPrivilegeException();
        }
    	
    	// The privilege check throws before this writer exists, so a rejected user gets no body
    	// from this method.
    	PrintWriter wirter = com.fr.web.core.WebUtils.createPrintWriter(res);
    	wirter.print(FSEntryAddFolderAction.saveOrUpdateFolder(WebUtils.getHTTPRequestParameter(req, "folderJason"), userID).toString());
    	
    	wirter.flush();
    	wirter.close();
    }
}
