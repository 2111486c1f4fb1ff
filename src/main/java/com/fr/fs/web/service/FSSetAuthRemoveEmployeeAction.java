/*
 * Handles auth_removeemployee by calling removeDepartmentAndPost2User for the user id in the
 * request parameter id. The custom-module privilege check must pass first. Nothing is written to
 * the response.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除人员
 *
 */
public class FSSetAuthRemoveEmployeeAction extends ActionNoSessionCMD {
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
        long id = Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id"));
        // The call goes to UserControl with the user's id, not to DepartmentControl. What gets
        // detached is decided inside that method.
        UserControl.getInstance().removeDepartmentAndPost2User(id);
    }

    /**
     * 服务名称
     *
     * @return 名称
     */
    public String getCMD() {
        return "auth_removeemployee";
    }
}
