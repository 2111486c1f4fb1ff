/*
 * Prints the users of the SRole named by the request parameter id, for the command
 * auth_getsroleusers. A caller who fails the custom-module privilege check gets
 * NoPrivilegeException instead of a reply.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.SRoleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取超级角色的所有用户.
 *
 */
public class FSSetAuthGetSRoleUserAction extends ActionNoSessionCMD {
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
        // The id is parsed inline, so a missing or non-numeric value throws NumberFormatException
        // before print runs. The same getUsersInfo call also fills the users key of
        // auth_getsroleauth.
        pw.print(SRoleControl.getInstance().getUsersInfo(Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id"))));
        pw.flush();
        pw.close();
    }

    /**
     * 服务名称
     *
     * @return 名称
     */
    public String getCMD() {
        return "auth_getsroleusers";
    }
}
