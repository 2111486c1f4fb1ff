/*
 * Serves the "process_ob" path, matched case-insensitively, by handing each request to the
 * dispatcher with one shared instance each of the save, all, remove and allsimple actions.
 * getAllProcessID also lists the ids of all cached definitions.
 */
package com.fr.process.web.services;

import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.service.NoSessionIDService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessOBService extends NoSessionIDService{
    private static ActionNoSessionCMD[] actions = {
            new ProcessOBSaveAction(),
            new ProcessOBAllAction(),
            new ProcessOBRemoveAction(),
            new ProcessOBSimpleAction()
    };

    public ProcessOBService() {
    }
    public boolean accept(String servletPath) {
        return "process_ob".equalsIgnoreCase(servletPath);
    }
    public void process(HttpServletRequest req, HttpServletResponse res, String servletPath) throws Exception {
         WebActionsDispatcher.dealForActionNoSessionIDCMD(req,res,actions);
    }

    /**
     * Returns the ids as Long in the order of the cached array. If loading the definitions throws,
     * the error is printed and null is returned, not an empty list, so callers must check for
     * null.
     */
    public static List getAllProcessID(){
        ProcessOB[] processOBs = null;
        try {
		    processOBs = ProcessDefineCache.getAllProcess();
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }

		List dataFromDatabase = new ArrayList(processOBs.length);
		for(int i = 0,len = processOBs.length; i < len; i++) {
		    dataFromDatabase.add(new Long(processOBs[i].getId()));
		}

        return dataFromDatabase;
    }
}
