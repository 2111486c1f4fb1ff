/*
 * Deletes the JRole named by the request parameter id, for the command auth_removejrole. The
 * caller must pass the custom-module privilege check, or NoPrivilegeException is thrown and
 * nothing is deleted. The response body stays empty.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.JRoleControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除角色.
 *
 */
public class FSSetAuthRemoveJRoleAction extends ActionNoSessionCMD {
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
        // An absent or non-numeric id throws NumberFormatException before deleteJRole runs.
        JRoleControl.getInstance().deleteJRole(Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id")));
    }

    /**
     * 服务名称
     *
     * @return 名称
     */
    public String getCMD() {
        return "auth_removejrole";
    }
}
