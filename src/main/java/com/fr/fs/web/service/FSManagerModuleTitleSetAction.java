/*
 * Serves the "module_title" command by rendering the fs_title.html template, but only for users
 * who pass the FS title privilege check. Anyone else gets a NoPrivilegeException before any output
 * is written.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 后台权限验证
 *
 */
public class FSManagerModuleTitleSetAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "module_title";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userid = ServiceUtils.getCurrentUserID(req);
        if(!ModuleControl.getInstance().hasFSTitlePrivilege(userid)) {
            throw new NoPrivilegeException();
        }
        
        WebUtils.dealWithTemplate("/com/fr/fs/web/fs_title.html", res);
    }
}
