/*
 * Handles the "sc_email_attr" command. It stores the mail host, sender address, user name and
 * password from request parameters in the EmailManager held by ConfigManager, then persists
 * ConfigManager. It uses the same stamp check as the cache save: it answers -1 on a stale stamp,
 * otherwise refreshes the stamp and replies "success" or an error message.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.ConfigManager;
import com.fr.base.file.EmailManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存服务器邮件配置.
 */
public class ServerConfigEmailAttrSetAction extends ActionNoSessionCMD {

    /**

     * 获取cmd
     *
     * @return cmd
     */

    public String getCMD() {
        return "sc_email_attr";
    }

    /**
     * 执行动作
     *
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        long platform_id = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "fr_platform_version"));
        if( ServerConfigService.PLATFORM_VERSIONID != platform_id) {
            writer.print(-1);
            writer.flush();
            writer.close();
            return;
        }
        // The stamp changes before the write below, so even if the write fails the client needs
        // the new stamp before it can retry.
        ServerConfigService.PLATFORM_VERSIONID = new Date().getTime();
        JSONObject json = new JSONObject();
        String result = "success";
        try {
            EmailManager emailManager = ConfigManager.getInstance().getEmailManager();
            emailManager.setMailHost(WebUtils.getHTTPRequestParameter(req, "serverName"));
            emailManager.setFromEmailAddress(WebUtils.getHTTPRequestParameter(req, "fromAddress"));
            emailManager.setUser(WebUtils.getHTTPRequestParameter(req, "userName"));
            emailManager.setPassword(WebUtils.getHTTPRequestParameter(req, "passWord"));
            // Persists the whole ConfigManager, not only the mail settings.
            FRContext.getCurrentEnv().writeResource(ConfigManager.getInstance());
        } catch (JSONException e) {
        	FRContext.getLogger().error(e.getMessage(),e);
            result = e.getMessage();
        }
        writer.write(result);
        writer.flush();
        writer.close();
    }
}
