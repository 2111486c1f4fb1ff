/*
 * Handles the "removereport" command. It deletes a batch of entries listed in the entryIds
 * parameter, and each one can be of a different type. The module privilege is checked once, then
 * each entry is checked for its own entry privilege just before it is deleted.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSEntryRemoveReportAction  extends ActionNoSessionCMD{
	
	public FSEntryRemoveReportAction(){
		
	}
    
    public String getCMD(){
        return "removereport";
    }

    
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception{
        long userID = ServiceUtils.getCurrentUserID(req);
        if(!ModuleControl.getInstance().hasReportManagerModulePrivilege(userID)){
        	throw new NoPrivilegeException();
        }
        
        delEntrys(req.getParameter("entryIds"), userID);
    }
    
    /**
     * entryIds is comma-separated, and in each token the first character is the entry type and the
     * rest is the numeric id. For example, "21,35" deletes type 2 id 1, then type 3 id 5. A
     * one-character token leaves no digits, so parseInt throws.
     */
    private void delEntrys(String entryids, long userId) throws Exception {
    	String[] entrys = entryids.split(",");
    	// Tokens are handled in order with no rollback. If a privilege check fails partway
    	// through, the exception stops the loop, but entries deleted before it stay deleted.
    	for (int i = 0; i < entrys.length; i++) {
			String type = entrys[i].substring(0, 1);
			int id = Integer.parseInt(entrys[i].substring(1));
			
			// Only types 1 to 4 are acted on. A token with any other leading character is skipped
			// without error.
			if (type.equals("2")) {
				if(!UserControl.getInstance().hasEntryPrivilege(userId, 2, id)){
		        	throw new NoPrivilegeException();
		        }
				
		        EntryControl.getInstance().deleteEntry(2, id);
			} else if (type.equals("1")) {
				if(!UserControl.getInstance().hasEntryPrivilege(userId, 1, id)){
		        	throw new NoPrivilegeException();
		        }
		        EntryControl.getInstance().deleteEntry(1, id);
			} else if (type.equals("3")) {
				if(! UserControl.getInstance().hasEntryPrivilege(userId, 3, id)){
		        	throw new NoPrivilegeException();
		        }
		        EntryControl.getInstance().deleteEntry(3, id);
			} else if (type.equals("4")) {
				if(! UserControl.getInstance().hasEntryPrivilege(userId, 4, id)){
		        	throw new NoPrivilegeException();
		        }
		        EntryControl.getInstance().deleteEntry(4, id);
			}
		}
    }
}
