/*
 * Handles pe_platform_listroles by writing an empty JSON object as the response body and then
 * closing the writer.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONObject;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限体系控制 列出角色
 */
public class PrivilegePlatformListRolesAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        PrivilegeManager.getInstance();
        // A JSONObject with no keys prints as {}.
        writer.print(new JSONObject());
        writer.flush();
        writer.close();
    }

    public String getCMD() {
        return "pe_platform_listroles";
    }
}
