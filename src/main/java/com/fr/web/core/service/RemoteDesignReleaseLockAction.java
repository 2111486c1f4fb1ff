/*
 * Handles the design_release_lock command: once the id parameter maps to a signed-in user, it asks
 * RemoteDesignUtils to clear the lock owner of the files under the requested paths.
 */
package com.fr.web.core.service;

import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignReleaseLockAction implements ActionCMD4RemoteDesign {

	public void actionCMD4User(HttpServletRequest request, HttpServletResponse response, UserEnv users, Object FILE_LOCK) throws Exception {
        String userName = users.getUserName(WebUtils.getHTTPRequestParameter(request, "id"));
        // An unknown id stops here; the service turns this exception into a runtime-error reply.
        if(userName == null) {
            throw new RemoteDesignException("invalid user.");
        }

        // Passing false makes the helper set each owner to null, but only if no listed file is
        // owned by a different id.
        RemoteDesignUtils.retrieve_or_release_lock(request, response, FILE_LOCK, users, WebUtils.getHTTPRequestParameter(request, "id"), false);		
	}

	public String getCMD() {
		return "design_release_lock";
	}

}
