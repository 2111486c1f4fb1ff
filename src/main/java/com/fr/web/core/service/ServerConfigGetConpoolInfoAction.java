/*
 * Handles "sc_conpool_info" by answering with a JSON object whose single "poolInfo" entry is an
 * array of strings joined with "<br>".
 */
package com.fr.web.core.service;

import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 数据连接池信息显示
 */
public class ServerConfigGetConpoolInfoAction extends ActionNoSessionCMD {
	
	/**
	 * 获取当前操作的命令参数
     * 
     * @return 当前操作的cmd
     */
	public String getCMD() {
		return "sc_conpool_info";
	}

	/**
     * 实际操作
     * 
     * @param req    HttpServletRequest对象
     * @param res    HttpServletResponse对象
     * @throws Exception 操作执行可能抛出的异常
     */
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		JSONObject json = new JSONObject();
		// The array here is empty, so no pool lines are sent. Any entries would be separated by
		// <br> tags for display as HTML.
		json.put("poolInfo", BaseCoreUtils.join(new String[]{}, "<br>"));
		writer.print(json);
        writer.flush();
        writer.close();
	}

}
