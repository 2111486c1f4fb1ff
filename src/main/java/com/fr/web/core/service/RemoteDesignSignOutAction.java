/*
 * Handles r_sign_out: asks UserEnv to unregister the id parameter and replies with JSON holding
 * the boolean result as res, or the exception message as exp.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignSignOutAction extends ActionCMD4RemoteNoFile {

	public String getCMD() {
		return "r_sign_out";
	}

	public void actionCMD4User(HttpServletRequest request, HttpServletResponse response, UserEnv users, Object FILE_LOCK) throws Exception {
        String userId = WebUtils.getHTTPRequestParameter(request, "id");
        // The name is looked up before unregistering so the log lines can still name the user.
        String userName = users.getUserName(userId);
        JSONObject js = new JSONObject();
        try{
            js.put("res", Boolean.valueOf(users.unRegUserID(userId)));
            FRContext.getLogger().info("Successfully sign out ----USER:[" + userName + "].");
        }catch(Exception exp){
            js.put("exp", exp.getMessage());
            FRContext.getLogger().error("Failed to sign out ----USER:[" + userName + "].");
        }

        PrintWriter pw = WebUtils.createPrintWriter(response);
        pw.println(js.toString());
        pw.flush();
        pw.close();
		
	}

}
