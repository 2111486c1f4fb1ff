/*
 * Returns the user list for auth_getallusers_nosuper to a caller who passes the custom-module
 * privilege check. It matches the auth_getallusers action step for step, except for the argument
 * given to getAllUserInfo.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取所有用户.不返回超级管理员
 *
 */
public class FSSetAuthGetAllUserNoSuperAction extends ActionNoSessionCMD {
    /**
     * 服务名称
     *
     * @return 名称
     */
    public String getCMD() {
        return "auth_getallusers_nosuper";
    }

    /**
     * 服务执行操作
     *
     * @param req 请求
     * @param res 响应
     * @throws Exception 抛出异常
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter pw = WebUtils.createPrintWriter(res);
        long userid = ServiceUtils.getCurrentUserID(req);
        if (!ModuleControl.getInstance().hasCustomModulePrivilege(userid)) {
            throw new NoPrivilegeException();
        }
        // -1 is passed here instead of the caller's id. As a result, the list is built without
        // reference to who is asking, beyond the privilege check above.
        pw.print(UserControl.getInstance().getAllUserInfo(-1).toString());
        pw.flush();
        pw.close();
    }
}
