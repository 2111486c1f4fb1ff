/*
 * Lists the entries under file_path for the designer's file tree and tags each entry with its lock
 * owner and the caller's uid. When isWebReport is present, listing happens in a LocalEnv rooted at
 * the current environment's web report path; otherwise it uses the current environment. Lock
 * owners are read from userEnv while holding the shared mutex. The nodes are then written back as
 * XML.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.dav.DavXMLUtils;
import com.fr.base.dav.Env;
import com.fr.base.dav.FileNode;
import com.fr.base.dav.LocalEnv;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteDesignListFileAction implements ActionCMD4RemoteDesign{
	public RemoteDesignListFileAction() {
    }

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res,
			UserEnv userEnv, Object mutex) throws Exception {
        String filePath = WebUtils.getHTTPRequestParameter(req,
                "file_path");
        String currentUid = WebUtils.getHTTPRequestParameter(req,
                "current_uid");
        String isWebReport = WebUtils.getHTTPRequestParameter(req,
                "isWebReport");
        // A missing path or uid ends the request silently with an empty response, before any user
        // check.
        if (filePath == null || currentUid == null) {
            return;
        }
        // Here the user is identified by current_uid, not by an id parameter.
        if (userEnv.getUserName(currentUid) == null) {
            throw new RemoteDesignException("invalid user.");
        }
	    Env env = null;
	    // Only presence is tested, so isWebReport=false also selects the web report folder.
	    if (isWebReport != null) {
	    	env = new LocalEnv(FRContext.getCurrentEnv().getWebReportPath());
	    } else {
	    	env = FRContext.getCurrentEnv();
	    }
		FileNode[] nodes = env.listFile(filePath);
		// The loop that reads lock owners from userEnv holds the mutex passed in by the caller.
		synchronized (mutex) {
			for (int i = 0; i < nodes.length; i++) {
				// Each node's lock comes from the owner recorded for its environment path. Every
				// node gets the caller's uid.
				nodes[i].setLock(userEnv.getLockOwnerID(nodes[i].getEnvPath()));
				nodes[i].setUserID(currentUid);
			}
		}
		OutputStream out = res.getOutputStream();
		DavXMLUtils.writeXMLFileNodes(nodes, out);
		out.flush();
		out.close();
    }

    public String getCMD() {
        return "design_list_file";
    }
}
