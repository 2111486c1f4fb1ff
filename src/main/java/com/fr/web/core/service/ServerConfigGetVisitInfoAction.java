/*
 * Handles "sc_visit_info" by reporting, as one boolean each, which kinds of execution the log
 * configuration records: write, view, form and page runs, exports and prints.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONObject;
import com.fr.base.file.ConfigManager;
import com.fr.log.LogConfig;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取服务器访问配置信息
 */
public class ServerConfigGetVisitInfoAction extends ActionNoSessionCMD {
	
	/**
     * 命令cmd
     * 
     * @return cmd
     */
	public String getCMD() {
		return "sc_visit_info";
	}

	/**
	 * 执行
	 * 
	 */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		JSONObject json = new JSONObject();
		PrintWriter writer = WebUtils.createPrintWriter(res);
		LogConfig logConfig = ConfigManager.getInstance().getLogConfig();
        // With no stored LogConfig, a new one is used, so the reply holds a fresh LogConfig's
        // defaults instead of failing on null.
        if (logConfig == null) {
            logConfig = new LogConfig();
        }
        json.put("write", logConfig.isRecordExe4write());
        json.put("view", logConfig.isRecordExe4view());
        json.put("form", logConfig.isRecordExe4form());
        json.put("page", logConfig.isRecordExe4page());
        json.put("export", logConfig.isRecordExp());
        json.put("print", logConfig.isRecordPrt());
        //返回
        writer.print(json);
        writer.flush();
        writer.close();
	}
}
