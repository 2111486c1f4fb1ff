/*
 * Sends a test mail with the host, user, password and sender taken from request parameters, then
 * returns a JSON object whose status field reports the outcome.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.EmailManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 发送测试邮件
 */
public class ServerConfigTestMailAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);

        JSONObject rtnJo = new JSONObject();
        // Status is set to success first and is overwritten only in the catch block, so any
        // exception thrown while configuring or sending turns it into failure and adds the
        // exception's class name and message.
        rtnJo.put("status", "success");
        try {
            EmailManager emailManager = new EmailManager();
            emailManager.setMailHost(WebUtils.getHTTPRequestParameter(req, "serverName"));
            emailManager.setUser(WebUtils.getHTTPRequestParameter(req, "userName"));
            emailManager.setPassword(WebUtils.getHTTPRequestParameter(req, "passWord"));
            emailManager.setFromEmailAddress(WebUtils.getHTTPRequestParameter(req, "fromAddress"));
            emailManager.sendTestMail(WebUtils.getHTTPRequestParameter(req, "toAddress"));
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            rtnJo.put("status", "failure");
            rtnJo.put("classname", e.getClass().getName());
            rtnJo.put("message", e.getMessage());
        }

        // Runs after the try block, so a JSON reply is written, flushed and closed in both the
        // success and the failure case.
        writer.write(rtnJo.toString());
        writer.flush();
        writer.close();
    }

    public String getCMD() {
        return "sc_test_mail";
    }

}
