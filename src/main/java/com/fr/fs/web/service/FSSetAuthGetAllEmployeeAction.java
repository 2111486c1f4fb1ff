/*
 * Returns the users and posts of one department for the command auth_getallemployee. The
 * department is picked by the request parameter id. Only a caller who passes the custom-module
 * privilege check gets a reply; anyone else gets NoPrivilegeException.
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
 * 获取部门下所有人员
 *
 */
public class FSSetAuthGetAllEmployeeAction extends ActionNoSessionCMD {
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
        // Long.valueOf throws NumberFormatException when id is absent or is not a whole number,
        // such as "12a". The value "12" selects department 12.
        long departmentid = Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id"));
        pw.print(DepartmentControl.getInstance().getUserAndPostsInfo(departmentid));
        pw.flush();
        pw.close();
    }

    /**
     * 服务名称
     *
     * @return 名称
     */
    public String getCMD() {
        return "auth_getallemployee";
    }
}
