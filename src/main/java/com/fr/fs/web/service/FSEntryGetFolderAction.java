/*
 * Handles the "getfolder" command for the folder-tree management page. After the report-manager
 * module privilege check, it asks the root node of EntryControl for a manager JSON config built
 * for the current user and returns that config wrapped in a JSON array.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 管理后台管理目录树的配置
 */
public class FSEntryGetFolderAction extends ActionNoSessionCMD{

    public FSEntryGetFolderAction(){
        
    }
    
    public String getCMD() {
        return "getfolder";
    }


    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
    		throws Exception {
    	long userId = ServiceUtils.getCurrentUserID(req);
    	if(!ModuleControl.getInstance().hasReportManagerModulePrivilege(userId)){
        	throw new NoPrivilegeException();
        }
    	
    	PrintWriter wirter = com.fr.web.core.WebUtils.createPrintWriter(res);
        wirter.print(getFolderEntrys(userId).toString());
        
        wirter.flush();
        wirter.close();
    }
    
    /**
     * On success the array holds exactly one element, the root config. If building it throws
     * JSONException, the error is logged and an empty array is returned, so the caller still
     * writes "[]" and not an error.
     */
    private JSONArray getFolderEntrys(long userID) {
    	JSONArray ja = new JSONArray();
    	
    	try {
			ja.put(EntryControl.getInstance().getRootNode().createManagerJSONConfig(userID));
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return ja;
	}

}
