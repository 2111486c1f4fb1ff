/*
 * Deletes the department given by the request parameter id, for the command auth_removedepart. The
 * custom-module privilege check runs first, so a refused caller changes nothing. Nothing is
 * written to the response.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.DepartmentControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除部门.
 *
 */
public class FSSetAuthRemoveDepartAction extends ActionNoSessionCMD {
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
        // A missing or non-numeric id throws NumberFormatException before deleteDepartment is
        // reached, so nothing is deleted.
        DepartmentControl.getInstance().deleteDepartment(Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id")));
    }

    /**
     * 服务名称
     *
     * @return 名称
     */
    public String getCMD() {
        return "auth_removedepart";
    }
}
