/*
 * Answers "allsimple" with a JSON array holding one object per cached process, with text and value
 * both set to its name. Id 3 named "leave" gives {"id":3,"text":"leave","value":"leave"}, and no
 * processes gives "[]".
 */
package com.fr.process.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessOBSimpleAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req , HttpServletResponse res)
            throws Exception {
        ProcessOB[] processes = ProcessDefineCache.getAllProcess();

        JSONArray da = new JSONArray();
        for (int i =0,capacity=processes.length;i<capacity;i++) {
           JSONObject jo = new JSONObject();
           jo.put("id", processes[i].getId());
           jo.put("text", processes[i].getName());
           jo.put("value", processes[i].getName());
           da.put(jo);
        }
        ProcessServiceUtils.writeBack(res,da.toString());
    }

	public String getCMD() {
		return "allsimple";
	}
}
