/*
 * Returns users for the command auth_getallusers once the caller passes the custom-module
 * privilege check. A refused caller gets NoPrivilegeException. The caller's own id is passed to
 * getAllUserInfo, and the result is printed as text.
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
 * 获取所有用户.
 *
 */
public class FSSetAuthGetAllUserAction extends ActionNoSessionCMD {
    /**
     * 服务名称
     *
     * @return 名字
     */
    public String getCMD() {
        return "auth_getallusers";
    }

    /**
     * 服务执行动作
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
        // The no-super variant passes -1 in this place instead of the caller's id. Otherwise the
        // two actions run the same steps.
        pw.print(UserControl.getInstance().getAllUserInfo(userid).toString());
        pw.flush();
        pw.close();
    }
}
