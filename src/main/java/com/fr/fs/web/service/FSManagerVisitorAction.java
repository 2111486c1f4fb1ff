/*
 * Handles the "module_visitor" command by rendering the embedded fsserver_visitors.form formlet.
 * Users lacking the access-info module privilege get a NoPrivilegeException, and no formlet is
 * built.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.service.FormletDealWith;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerVisitorAction extends ActionNoSessionCMD {

    @Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userid = ServiceUtils.getCurrentUserID(req);
        if(!ModuleControl.getInstance().hasAccessInfoModulePrivilege(userid)) {
                throw new NoPrivilegeException();
        } else {
            // The formlet path is a fixed folder plus file name, and Collections.EMPTY_MAP passes
            // no parameters to the form.
            FormletDealWith.dealWithFormlet(
                    req, 
                    res, 
                    ReportletUtils.createEmbeddedFormlet(
                            "/com/fr/fs/web/form/" + "fsserver_visitors.form", 
                            Collections.EMPTY_MAP
                    )
            );
        }
    }

    @Override
    public String getCMD() {
        return "module_visitor";
    }
}
