/*
 * Takes one user out of one SRole for the command auth_removesroleuser. The request parameter id
 * names the SRole, and userid names the user to remove. Only a caller who passes the custom-module
 * privilege check gets this far, and no response body is written.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.SRoleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除超级角色用户
 *
 */
public class FSSetAuthRemoveSRoleUserAction extends ActionNoSessionCMD {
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
        long sroleid = Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id"));
        // removeUserid is kept apart from userid, which holds the caller's own id used for the
        // check.
        long removeUserid = Long.valueOf(WebUtils.getHTTPRequestParameter(req, "userid"));
        // removeUsers takes an array, so the single user is wrapped in a one-element array. Both
        // parameters are parsed before this call, so a bad value in either leaves the role
        // unchanged.
        SRoleControl.getInstance().removeUsers(sroleid, new long[]{removeUserid});
    }

    /**
     * 服务名称
     *
     * @return 服务名称
     */
    public String getCMD() {
        return "auth_removesroleuser";
    }
}
