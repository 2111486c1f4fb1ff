/*
 * Answers the "userprocess" command with a JSON array of {id, name} objects. Each object stands
 * for one defined process that the current user holds a privilege for. The code checks the full
 * process list from ProcessDefineCache against the privilege id set from UserCache, so the output
 * keeps the order of that full list.
 */
package com.fr.process.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.cache.UserCache;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.web.core.ActionNoSessionCMD;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 *  用户权限进程分配 
 */
public class ProcessTaskUserprocessAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        
        Set processSet = UserCache.getAllProcessPrivileges(ServiceUtils.getCurrentUserID(req));
        
        ProcessOB[] processOBs = ProcessDefineCache.getAllProcess();
        
        JSONArray processArray = new JSONArray();
        
        for(int i = 0, len = processOBs.length; i < len; i++) {
            ProcessOB po = processOBs[i];
            // The id is boxed as a Long because contains relies on equals, and a Long never equals
            // an Integer of the same value.
            if(processSet.contains(new Long(po.getId()))) {
                JSONObject p = new JSONObject();
                p.put("id", po.getId());
                p.put("name", po.getName());
                processArray.put(p);
            }
        }
        
        ProcessServiceUtils.writeBack(res, processArray.toString());
    }

    public String getCMD() {
        return "userprocess";
    }

}
