/*
 * Sends the post list for the command auth_getallpost to a caller who passes the custom-module
 * privilege check. Anyone else gets NoPrivilegeException, and nothing is written in that case.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.PostControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取所有岗位
 *
 */
public class FSSetAuthGetAllPostAction extends ActionNoSessionCMD {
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
        // The false flag selects this list. FSSetAuthGetSepcialPostAction makes the same
        // getAllPostInfo call with true instead.
        pw.print(PostControl.getInstance().getAllPostInfo(false));
        pw.flush();
        pw.close();
    }

    /**
     * 服务名称
     *
     * @return 名称
     */
    public String getCMD() {
        return "auth_getallpost";
    }
}
