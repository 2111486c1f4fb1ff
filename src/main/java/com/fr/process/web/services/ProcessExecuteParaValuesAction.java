/*
 * Answers "values" by reading the session named by the "sessionID" parameter. It returns JSON with
 * that session's processExecutorID as "id" and its taskName as "taskname", the keys the continue
 * action reads. A JSONException is printed, and whatever was already put is still written back.
 */
package com.fr.process.web.services;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.SessionDealWith;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessExecuteParaValuesAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        SessionIDInfor infor = SessionDealWith.getSessionIDInfor(WebUtils.getHTTPRequestParameter(req, "sessionID"));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",infor.getParameterValue("processExecutorID"));
            jsonObject.put("taskname",infor.getParameterValue("taskName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ProcessServiceUtils.writeBack(res,jsonObject.toString());
    }

    public String getCMD() {
        return "values";
    }

}
