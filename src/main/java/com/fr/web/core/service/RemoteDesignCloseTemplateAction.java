/*
 * Handles design_close_report for remote design. After checking that the id names a known user, it
 * finds the template under reportlets. While holding the shared lock, it clears the template's
 * lock owner unless another user holds it, and answers with a JSON res or exp message.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.dav.FileNode;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignCloseTemplateAction implements ActionCMD4RemoteDesign {
    public String getCMD() {
        return "design_close_report";
    }

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv userEnv, Object lock) throws Exception {

        String id = WebUtils.getHTTPRequestParameter(req, "id");

        if (userEnv.getUserName(id) == null) {
            throw new RemoteDesignException("invalid user.");
        }

        String reportPath = WebUtils.getHTTPRequestParameter(req, "report_path");
        FileNode[] nodes = FRContext.getCurrentEnv().listFile(
                BaseCoreUtils.pathJoin(new String[]{"reportlets", reportPath}));
        // When no file matches, the method returns without writing a response body.
        if (nodes.length < 1) {
            return;
        }
        // The owner check and the release run under the caller-supplied lock, so two requests
        // cannot interleave between reading and clearing the owner.
        synchronized (lock) {
            boolean success = true;
            FileNode node = nodes[0];
            String user = userEnv.getLockOwnerID(node.getEnvPath());
            // A file with no owner, or owned by this id, counts as success; only a different owner
            // blocks the release.
            if (user != null && !ComparatorUtils.equals(user, id)) {
                success = false;
            }
            JSONObject jo = new JSONObject();
            if (success == true) {
                userEnv.setLockOwner(node.getEnvPath(), null);
                jo.put("res", "success.");
            } else {
                jo.put("exp", "some file is locked by others.");
            }
            PrintWriter writer = WebUtils.createPrintWriter(res);
            writer.print(jo.toString());
            writer.flush();
            writer.close();
        }
    }
}
