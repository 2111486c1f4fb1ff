/*
 * Handles design_open_resource by checking the id parameter against userEnv and then handing the
 * whole request and response to RemoteDesignUtils.read_resource.
 */
package com.fr.web.core.service;

import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignOpenResourceAction implements ActionCMD4RemoteDesign {

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv userEnv, Object mutex) throws Exception {
        if (userEnv.getUserName(WebUtils.getHTTPRequestParameter(req, "id")) == null) {
            throw new RemoteDesignException("invalid user.");
        }
        // All reading of the resource and writing of the response happens in read_resource.
        RemoteDesignUtils.read_resource(req, res);
    }

    public String getCMD() {
        return "design_open_resource";
    }

}
