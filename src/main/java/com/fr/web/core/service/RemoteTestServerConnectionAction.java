/*
 * Answers the "test_server_connection" command. It checks the user name and password sent with the
 * request and writes "true" or an error text to the response. The four-argument handler does the
 * work, and the three-argument one forwards to it.
 */
package com.fr.web.core.service;

import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.RemoteDesignAction.UserEnv;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteTestServerConnectionAction extends ActionCMD4RemoteNoFile {
    public RemoteTestServerConnectionAction() {
        super();
    }

    public String getCMD() {
        return "test_server_connection";
    }

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv env, Object userEnvParameter4ActionNoSession) throws Exception {
        // Credentials come from the "user" and "password" request parameters. The resulting
        // authentication is then voted on by access.
        UsernamePasswordAuthentication authentication = RemoteDesignUtils.testUserAndPassword(
                WebUtils.getHTTPRequestParameter(req, "user"),
                WebUtils.getHTTPRequestParameter(req, "password")
        );
        PrivilegeVote vote = RemoteDesignUtils.access(authentication);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // Only a vote identical to PrivilegeVoteImpls.SUCCESS counts as a pass. Any other vote
        // gets the same error text, so the reply never says which credential was wrong.
        writer.println(vote == PrivilegeVoteImpls.SUCCESS ? "true" : "invalid username or password.");
        writer.flush();
        writer.close();
    }

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, UserEnv env) throws Exception {
        // The extra parameter is passed as null, which the four-argument version does not read.
        this.actionCMD4User(req, res, env, null);

    }


}
