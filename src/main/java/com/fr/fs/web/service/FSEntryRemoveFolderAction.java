/*
 * Handles the "removefolder" command. It applies the module privilege check, then an entry
 * privilege check on the folder id taken from the folderId parameter. Only after both pass does it
 * delete that folder through EntryControl. Nothing is written to the response.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除文件夹
 */
public class FSEntryRemoveFolderAction extends ActionNoSessionCMD{

	public FSEntryRemoveFolderAction(){
		
	}
	
    public String getCMD() {
        return "removefolder";
    }

 
    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
    		throws Exception {
    	long userId = ServiceUtils.getCurrentUserID(req);
    	if(!ModuleControl.getInstance().hasReportManagerModulePrivilege(userId)){
        	throw new NoPrivilegeException();
        }
    	
    	deleleFolderByParentId(req.getParameter("folderId"), userId);
    }
    
    private void deleleFolderByParentId(String folderId, long userId) throws Exception{
    	// A missing or non-numeric folderId makes parseLong throw NumberFormatException before any
    	// check or deletion.
    	long id = Long.parseLong(folderId);
    	if(!UserControl.getInstance().hasEntryPrivilege(userId, 0, id)){
        	throw new NoPrivilegeException();
        }
		
		// Type 0 matches the type used in the privilege check just above, so the deletion targets
		// the same folder entry that was checked.
		EntryControl.getInstance().deleteEntry(0, id);
    }
}
