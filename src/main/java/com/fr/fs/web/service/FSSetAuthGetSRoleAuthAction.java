/*
 * Answers auth_getsroleauth with a JSON object for the SRole chosen by the request parameter id.
 * The object holds the role's users, plus its entry, module and process privileges, under the keys
 * users, reports, modules and process. The caller must pass the custom-module privilege check
 * first, or NoPrivilegeException is thrown and nothing is printed.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.SRoleControl;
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
public class FSSetAuthGetSRoleAuthAction extends ActionNoSessionCMD {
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
        // Long.valueOf throws NumberFormatException when id is absent or is not a whole number.
        // The value "7" selects SRole 7.
        long sroleid = Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id"));
        JSONObject jo = new JSONObject();
        // The users key holds the same getUsersInfo data that auth_getsroleusers returns on its
        // own. The other three keys mirror the JRole variant.
        jo.put("users", SRoleControl.getInstance().getUsersInfo(sroleid));
        jo.put("reports", SRoleControl.getInstance().getAllEntryPrivileges(sroleid));
        jo.put("modules", SRoleControl.getInstance().getAllModulePrivileges(sroleid));
        jo.put("process", SRoleControl.getInstance().getAllProcessPrivileges(sroleid));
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
        return "auth_getsroleauth";
    }
}
