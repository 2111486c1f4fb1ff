/*
 * Returns department info built with the flag true for the command auth_getspecialdepart. Only a
 * caller who passes the custom-module privilege check gets it; anyone else gets
 * NoPrivilegeException.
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
 * 获得所有相关部门/机构
 *
 */
public class FSSetAuthGetSpecialDepartAction extends ActionNoSessionCMD {
    /**
     * 名称
     *
     * @return 名称
     */
    public String getCMD() {
        return "auth_getspecialdepart";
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
        if (!ModuleControl.getInstance().hasCustomModulePrivilege(userid)) {
            throw new NoPrivilegeException();
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        // This is the same call as auth_getalldepart, with true in place of false. The result is
        // turned into text by toString before it is printed.
        pw.print(DepartmentControl.getInstance().getAllDepartmentInfo(true).toString());
        pw.flush();
        pw.close();
    }
}
