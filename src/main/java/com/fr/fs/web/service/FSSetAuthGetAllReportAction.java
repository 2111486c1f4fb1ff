/*
 * Prints the entry tree as a JSON array for the command auth_getallreports. The caller must first
 * pass the custom-module privilege check, or NoPrivilegeException is thrown before any output.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取所有报表.
 *
 */
public class FSSetAuthGetAllReportAction extends ActionNoSessionCMD {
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
        // The array is built by createAllEntryJSONArrayNoCheck, starting at EntryControl's root
        // node. The caller's id is not passed into it, so the content does not depend on who asks
        // once the check above has passed.
        pw.print(EntryControl.getInstance().getRootNode().createAllEntryJSONArrayNoCheck());
        pw.flush();
        pw.close();
    }

    /**
     * 服务名称
     *
     * @return  服务名称
     */
    public String getCMD() {
        return "auth_getallreports";
    }
}
