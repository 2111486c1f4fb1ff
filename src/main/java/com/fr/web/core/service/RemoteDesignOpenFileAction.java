/*
 * Serves the "design_open" command: after the same id-to-user check used for locking, it picks a
 * reader based on the "design_prefix" parameter.
 */
package com.fr.web.core.service;

import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignOpenFileAction implements ActionCMD4RemoteDesign {
    

    public String getCMD() {
        return "design_open";
    }


    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv userEnv, Object mutex) throws Exception {
        String id = WebUtils.getHTTPRequestParameter(req, "id");
        String currentUid = userEnv.getUserName(id);
        if (currentUid == null) {
            throw new RemoteDesignException("invalid user.");
        }

        String designPrefix = WebUtils.getHTTPRequestParameter(req, "design_prefix");
        // Only "reportlets" goes through read_template, with the "resource" parameter, the user
        // env and the mutex; any other prefix except "resultlets", including a missing one, falls
        // to read_resource.
        if("reportlets".equals(designPrefix)) {
        	RemoteDesignUtils.read_template(req, res, id,
                    WebUtils.getHTTPRequestParameter(req, "resource"),userEnv, mutex);
        } else if("resultlets".equals(designPrefix)) {
        	// resultlets 不做处理
        } else {
        	RemoteDesignUtils.read_resource(req, res);
        }
        return;
    }
}
