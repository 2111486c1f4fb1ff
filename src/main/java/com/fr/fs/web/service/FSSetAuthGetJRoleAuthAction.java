/*
 * Builds one JSON object describing the JRole named by the request parameter id, for the command
 * auth_getjroleauth. The object has three keys, reports, modules and process, each filled from
 * JRoleControl for that role. A caller who fails the custom-module privilege check gets
 * NoPrivilegeException.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.JRoleControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取角色权限信息
 *
 */
public class FSSetAuthGetJRoleAuthAction extends ActionNoSessionCMD {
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
        // A missing or non-numeric id makes Long.valueOf throw NumberFormatException before any
        // key is filled or anything is printed.
        long jroleid = Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id"));
        JSONObject jo = new JSONObject();
        // Clients read these key names, so renaming one changes the response shape. The SRole
        // variant uses the same three keys and adds users.
        jo.put("reports", JRoleControl.getInstance().getAllEntryPrivileges(jroleid));
        jo.put("modules", JRoleControl.getInstance().getAllModulePrivileges(jroleid));
        jo.put("process", JRoleControl.getInstance().getAllProcessPrivileges(jroleid));
        pw.print(jo.toString());
        pw.flush();
        pw.close();
    }

    /**
     * 服务名称
     *
     * @return 名称
     */
    public String getCMD() {
        return "auth_getjroleauth";
    }
}
