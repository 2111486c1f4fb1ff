/*
 * Removes the stored attachment named by the "id" request parameter; a request without an id does
 * nothing, and the response is left empty.
 */
package com.fr.web.core.service;

import com.fr.base.AttachmentSource;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AttachmentReleaseAction extends ActionNoSessionCMD {

    public AttachmentReleaseAction() {
    }

    public void actionCMD(HttpServletRequest req,
                          HttpServletResponse res) throws Exception {
        String id = WebUtils.getHTTPRequestParameter(req, "id");
        if (id != null) {
            AttachmentSource.removeAttachment(id);
        }
    }

    /**
     * Command string that selects this action.
     */
    public String getCMD() {
        return "ah_release";
    }
}
