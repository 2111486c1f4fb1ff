/*
 * Answers the command auth_getallmodules with the text of getModuleRootInfo. The same
 * ModuleControl singleton first runs the custom-module privilege check on the caller. A refused
 * caller gets NoPrivilegeException and nothing is printed; otherwise the text is printed, then the
 * writer is flushed and closed.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取所有模块
 *
 */
public class FSSetAuthGetAllModuleAction extends ActionNoSessionCMD {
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
        pw.print(ModuleControl.getInstance().getModuleRootInfo());
        pw.flush();
        pw.close();
    }

    /**
     * URL名称
     *
     * @return 名称
     */
    public String getCMD() {
        return "auth_getallmodules";
    }
}
