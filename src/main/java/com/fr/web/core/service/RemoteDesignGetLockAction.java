/*
 * Serves the "design_get_lock" command by checking the requesting id against the shared UserEnv,
 * then passing lock handling to RemoteDesignUtils.
 */
package com.fr.web.core.service;

import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignGetLockAction implements ActionCMD4RemoteDesign {

    public String getCMD() {
        return "design_get_lock";
    }

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv userEnv, Object mutex) throws Exception {
        String id = WebUtils.getHTTPRequestParameter(req, "id");
        String currentUid = userEnv.getUserName(id);
        // An id with no user name in UserEnv is rejected before any lock work, so the helper never
        // sees an unknown id.
        if (currentUid == null) {
            throw new RemoteDesignException("invalid user.");
        }
        RemoteDesignUtils.retrieve_or_release_lock(req, res, mutex, userEnv, id, true);
    }
    
    
}
