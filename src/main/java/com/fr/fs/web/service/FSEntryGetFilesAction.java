/*
 * Handles the "getfiles" command. After the module privilege check, it parses folderID from the
 * request and checks the user's entry privilege on that folder. It then looks up the folder node
 * in EntryControl and writes the node's leaf-entry JSON array as the response.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.fs.cache.EntryTreeFolderNode;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSEntryGetFilesAction extends ActionNoSessionCMD{
    
    public String getCMD(){
        return "getfiles";
    }
    
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception{
        long userID = ServiceUtils.getCurrentUserID(req);
        if(!ModuleControl.getInstance().hasReportManagerModulePrivilege(userID)){
        	throw new NoPrivilegeException();
        }
        
        PrintWriter wirter = WebUtils.createPrintWriter(res);
        // Long.parseLong throws NumberFormatException when folderID is missing or not a number, so
        // the request fails before any lookup.
        wirter.print(getContentEntrys(Long.parseLong(req.getParameter("folderID")), userID).toString());

        wirter.flush();
        wirter.close();
    }
    
    private JSONArray getContentEntrys(long folderID, long userID) throws JSONException{
    	// A negative id never reaches the privilege check or the cache.
    	if (folderID < 0) {
			return null;
		}
    	
    	// Type 0 is the entry type used for folders here, as in the folder removal action. Holding
    	// the module privilege is not enough without access to this folder.
    	if(!UserControl.getInstance().hasEntryPrivilege(userID, 0, folderID)){
        	throw new NoPrivilegeException();
        }
        
        // The id may pass the privilege check and still have no cached node, which gives null.
        EntryTreeFolderNode fNode = EntryControl.getInstance().getFolderNode(folderID);
        if (fNode == null) {
        	return null;
		}
        
        return fNode.createLeafEntryJSONArray();
    }
}
