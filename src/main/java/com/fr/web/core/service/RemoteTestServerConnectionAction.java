package com.fr.web.core.service;

import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;
import com.fr.web.core.WebUtils;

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

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, RemoteDesignAction.UserEnv env, Object userEnvParameter4ActionNoSession) throws Exception {
        PrivilegeVote vote = RemoteDesignUtils.testUserAndPassword(
                WebUtils.getHTTPRequestParameter(req, "user"),
                WebUtils.getHTTPRequestParameter(req, "password")
        );
        vote = RemoteDesignUtils.access(vote);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.println(vote == PrivilegeVoteImpls.SUCCESS ? "true" : "invalid username or password.");
        writer.flush();
        writer.close();
    }

    public void actionCMD4User(HttpServletRequest req, HttpServletResponse res, RemoteDesignAction.UserEnv env) throws Exception {
        this.actionCMD4User(req, res, env, null);

    }


}
