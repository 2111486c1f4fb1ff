/*
 * Prints the result of getAllUserInfo4D for the command auth_getdepartusers. This happens only
 * after the caller's id, read from the request, passes the custom-module privilege check. Anyone
 * else gets NoPrivilegeException and no output.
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
 * 获取部门下面的所有人员.
 *
 */
public class FSSetAuthGetDepartUserAction extends ActionNoSessionCMD {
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
        // The caller's id is read from the request again rather than reusing userid. Both reads
        // use the same request object.
        pw.print(UserControl.getInstance().getAllUserInfo4D(ServiceUtils.getCurrentUserID(req)));
        pw.flush();
        pw.close();
    }

    /**
     * 服务名称
     *
     * @return 服务名称
     */
    public String getCMD() {
        return "auth_getdepartusers";
    }
}
