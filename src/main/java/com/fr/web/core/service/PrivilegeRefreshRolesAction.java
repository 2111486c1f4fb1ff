/*
 * Handles pe_refresh_roles. It asks the authentication provider of the PrivilegeManager singleton
 * for all authorities and returns their names as a JSON array of objects with a text key.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 刷新角色
 */
public class PrivilegeRefreshRolesAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "pe_refresh_roles";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrivilegeManager pm = PrivilegeManager.getInstance();
        Authority[] allAuthority = pm.getAuthenticationProvider().listAuthorities();
        PrintWriter writer = WebUtils.createPrintWriter(res);
        JSONArray jsonA = new JSONArray();
        // Array order follows listAuthorities. With authorities named A and B the body is
        // [{"text":"A"},{"text":"B"}], and an empty result gives [].
        for (int i = 0, len = allAuthority.length; i < len; i++) {
            JSONObject jo = new JSONObject();
            jo.put("text", allAuthority[i].getName());
            jsonA.put(jo);
        }
        writer.print(jsonA);
        writer.flush();
        writer.close();
    }
}
