/*
 * Returns all departments as text for the command auth_getalldepart. The caller's user id is read
 * from the request and must pass the custom-module privilege check, or NoPrivilegeException is
 * thrown. Otherwise the department info is printed, then the writer is flushed and closed.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.DepartmentControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获得所有部门/机构
 *
 */
public class FSSetAuthGetAllDepartAction extends ActionNoSessionCMD {
    /**
     * 服务名称
     *
     * @return 名称
     */
    public String getCMD() {
        return "auth_getalldepart";
    }

    /**
     * 服务执行动作
     *
     * @param req 请求
     * @param res 响应
     * @throws Exception 抛出异常
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userid = ServiceUtils.getCurrentUserID(req);
        // The check comes before the writer is created, so a refused caller gets the exception and
        // no body is written.
        if (!ModuleControl.getInstance().hasCustomModulePrivilege(userid)) {
            throw new NoPrivilegeException();
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        // The false flag is the only difference from auth_getspecialdepart, which makes the same
        // call with true.
        pw.print(DepartmentControl.getInstance().getAllDepartmentInfo(false).toString());
        pw.flush();
        pw.close();
    }
}
