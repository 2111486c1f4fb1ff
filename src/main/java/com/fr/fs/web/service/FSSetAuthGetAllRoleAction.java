/*
 * Lists roles of both kinds for the command auth_getallrole. The JRole array and the SRole array
 * are merged into one JSON array and printed. The caller must pass the custom-module privilege
 * check, or NoPrivilegeException is thrown before anything is fetched.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.control.JRoleControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.SRoleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取所有角色.
 *
 */
public class FSSetAuthGetAllRoleAction extends ActionNoSessionCMD {
    /**
     * 服务执行动作
     *
     * @param req 请求
     * @param res 响应
     * @throws Exception 抛出异常
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userid = ServiceUtils.getCurrentUserID(req);
        if (!ModuleControl.getInstance().hasCustomModulePrivilege(userid)) {
            throw new NoPrivilegeException();
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        // The JRole array serves as the target and grows in place, so JRoles come first in the
        // output.
        JSONArray jr = JRoleControl.getInstance().getAllJRoleInfo();
        JSONArray sr = SRoleControl.getInstance().getAllSRoleInfo();
        // Each SRole entry is appended in order. With 2 JRoles and 3 SRoles, the array holds 5
        // items: indexes 0 to 1 are JRoles and 2 to 4 are SRoles. An empty SRole array leaves the
        // JRole list as it is.
        int c = sr.length();
        for (int i = 0; i < c; i++) {
            jr.put(sr.get(i));
        }
        pw.print(jr.toString());
        pw.flush();
        pw.close();
    }

    /**
     * 服务名称
     *
     * @return 名称
     */
    public String getCMD() {
        return "auth_getallrole";
    }
}
