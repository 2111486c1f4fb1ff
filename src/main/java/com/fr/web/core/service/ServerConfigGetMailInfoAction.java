/*
 * Handles "sc_mail_info" by returning the mail host, user name, password and sender address as
 * read from the EmailManager held by ConfigManager. It also returns the shared version stamp that
 * the "sc_email_attr" save checks.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONObject;
import com.fr.base.file.ConfigManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取服务器邮件设置信息.
 */
public class ServerConfigGetMailInfoAction extends ActionNoSessionCMD {
	
	/**
     * 命令cmd
     * 
     * @return cmd
     */
	public String getCMD() {
		return "sc_mail_info";
	}
	
	/**
	 * 执行
	 * 
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		JSONObject json = new JSONObject();
		PrintWriter writer = WebUtils.createPrintWriter(res);
		//服务器版本
		long platform_id = -1;
		// The stamp is created from the current time only while it is -1. Otherwise the existing
		// value goes out, so the client can pass it back unchanged when it saves.
		if (ServerConfigService.PLATFORM_VERSIONID == platform_id) {
			ServerConfigService.PLATFORM_VERSIONID = new Date().getTime();
		} 
		json.put("fr_platform_version", ServerConfigService.PLATFORM_VERSIONID);
		//邮件服务器配置信息
		String serverName = ConfigManager.getInstance().getEmailManager().getMailHost();
		String userName = ConfigManager.getInstance().getEmailManager().getUser();
		String passWord = ConfigManager.getInstance().getEmailManager().getPassword();
		String fromAddress = ConfigManager.getInstance().getEmailManager().getFromEmailAddress();
		json.put("serverName", serverName);
		json.put("userName", userName);
		json.put("passWord", passWord);
		json.put("fromAddress", fromAddress);
		//返回
		writer.print(json);
		writer.flush();
		writer.close();
	}
	
}
