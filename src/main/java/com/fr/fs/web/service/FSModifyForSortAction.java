/*
 * Handles the "modifyforsort" command, which saves a new order for entries sent as a
 * comma-separated "entryIds" list. Only users with the report-manager module privilege get past
 * the check; others get a NoPrivilegeException. The ids are parsed and passed, in their given
 * order, to EntryControl.sortEntry under a type code taken from the first item.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSModifyForSortAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "modifyforsort";
    }
    
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userid = ServiceUtils.getCurrentUserID(req);
        if(!ModuleControl.getInstance().hasReportManagerModulePrivilege(userid)) {
        	
        	throw new NoPrivilegeException();
        }
        
        String entryIDs = req.getParameter("entryIds");
        // sortEntrys is synchronized on this action instance, so concurrent sort requests through
        // the same instance run one at a time.
        sortEntrys(entryIDs,userid);
    }

 

   

	/**
     * 根据排序后的节点，重新设置各节点的序号
     */
    private synchronized void sortEntrys(String entryIDs, long userid)
            throws Exception {
       
    	String[] ids = entryIDs.split(",");
    	// A list with fewer than two items has nothing to reorder, so the method returns without
    	// saving.
    	if(ids.length < 2) {
    		return;
    	}
    	// The first character of the first item picks the type, and each item's remaining
    	// characters are its id. Example: "212,25,27" gives type 2 and ids {12, 5, 7}. The
    	// prefixes of later items are not checked.
    	String type = ids[0].substring(0, 1);
    	// A type other than 2, 3 or 4 matches no branch, and nothing is saved.
    	if("2".equals(type)) {
    		long[] myEntryIDs = new long[ids.length];
    		for(int i = 0; i < ids.length; i++) {
    			String id = ids[i].substring(1);
    			// Integer.parseInt limits each id to the int range before it is widened to long,
    			// and a non-numeric id throws NumberFormatException.
    			myEntryIDs[i] = Integer.parseInt(id);
    		}
    		EntryControl.getInstance().sortEntry(2, myEntryIDs);
    		
    	} else if("3".equals(type)) {
    		long[] myEntryIDs = new long[ids.length];
    		for(int i = 0; i < ids.length; i++) {
    			String id = ids[i].substring(1);
    			myEntryIDs[i] = Integer.parseInt(id);
    		}
    		EntryControl.getInstance().sortEntry(3, myEntryIDs);
    		
    	} else if("4".equals(type)) {
    		long[] myEntryIDs = new long[ids.length];
    		for(int i = 0; i < ids.length; i++) {
    			String id = ids[i].substring(1);
    			myEntryIDs[i] = Integer.parseInt(id);
    		}
    		EntryControl.getInstance().sortEntry(4, myEntryIDs);
    		
    	}
    }
}
