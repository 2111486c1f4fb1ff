/*
 * Serves the "fs_entry" operation by routing it to a fixed set of entry-management commands,
 * covering folders, reports, URLs, analyses, files and parameter generation. Each request first
 * loads context data and then takes a privilege vote. Only a permitted request is dispatched to
 * the command actions.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.fs.cache.EntryTypeAndID;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSEntryService extends AbstractFSAuthService{
    /**
     * Each action answers one cmd name through getCMD. The whole array is passed to
     * WebActionsDispatcher on every permitted request.
     */
    private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
            new FSEntryGetFolderAction(),
            new FSEntryAddFolderAction(),
            new FSEntryEditFolderAction(),
            new FSEntryRemoveFolderAction(),
            
            new FSEntryGetReportsAction(),
            new FSEntryAddReportAction(),
            new FSEntryRemoveReportAction(),
            new FSModifyForSortAction(),
            
            new FSEntryAddURLAction(),
            new FSEntryAddAnalyAction(),
            new FSEntryGetFilesAction(),
            
            new FSEntryGenParameterAction()
    };

    public boolean accept(String operate) {
        // The match ignores case, so "FS_ENTRY" is also accepted.
        return "fs_entry".equalsIgnoreCase(operate);
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
        // Context data is initialised before the vote, so the vote runs on loaded data.
        FSContext.initData();
        PrivilegeVote pv = getFSVote(req, res);
        if (!pv.isPermitted()) {
            // When the vote denies access, it writes its own response, and returning here keeps
            // every entry command from running.
            pv.action(req, res);
            
            return;
        }
        
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
    
    /**
     * 取得当前的类别和对应ID，首位为类别，其余为ID
     * @param entryInfo String
     * @return EntryTypeAndID
     */
    public static EntryTypeAndID dealWithEntryInfo(String entryInfo){    	
    	// For example, "2105" gives type 2 and id 105. Null or one-character input returns null. A
    	// non-digit type character or id makes parsing throw NumberFormatException.
    	if(entryInfo != null && entryInfo.length() >= 2){
    		int type = Integer.parseInt(entryInfo.substring(0, 1));
    		long id = Long.parseLong(entryInfo.substring(1));
    		return EntryTypeAndID.getInstance(type, id);
    	}
    	
    	return null;
    }
}
