/*
 * Answers "all" with a JSON array holding each cached process definition's own JSON form, in the
 * order getAllProcess returns them.
 */
package com.fr.process.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.engine.processexecutor.SystemCache;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessOBAllAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req , HttpServletResponse res)
            throws Exception {
        ProcessOB[] processes = ProcessDefineCache.getAllProcess();

        SystemCache.getAllSystem();
        JSONArray da = new JSONArray();
        // An empty definition array yields "[]"; exceptions from getAllProcess are not caught here
        // and leave actionCMD.
        for (ProcessOB processOB : processes) {
            da.put(processOB.createJSON());
        }
        ProcessServiceUtils.writeBack(res,da.toString());
    }

	public String getCMD() {
		return "all";
	}
}
