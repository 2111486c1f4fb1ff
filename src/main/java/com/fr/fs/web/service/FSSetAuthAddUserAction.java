/*
 * Handles "auth_adduser": after the privilege check, it parses a user JSON from "user". An id of
 * zero or more updates that user's auth info, and a negative id adds a new user. It then prints
 * user.getId() read after the call.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.base.entity.User;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * service: 新建修改部分
 */
public class FSSetAuthAddUserAction extends ActionNoSessionCMD {

    public String getCMD() {
		return "auth_adduser";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long currentID = ServiceUtils.getCurrentUserID(req);// 取得当前用户的ID
		if (!ModuleControl.getInstance().hasCustomModulePrivilege(currentID)) {
			throw new NoPrivilegeException();
		}
	 	String strUser = WebUtils.getHTTPRequestParameter(req, "user");
	 	

        User user = new User();
        user.parseJSON(new JSONObject(strUser));
        

        // The same negative-means-new rule as the other actions: id 0 is an update, and -1 is an
        // add.
        if (user.getId() > -1) {
            UserControl.getInstance().updateUserAuthInfo(user);
        } else {
            UserControl.getInstance().addUser(user);
        }
        
        // The writer is created only after the control call, so an exception there leaves the body
        // empty.
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print(user.getId());
        writer.flush();
        writer.close();
	}
}
