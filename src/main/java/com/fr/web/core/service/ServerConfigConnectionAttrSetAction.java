/*
 * Handles a request that saves edited JDBC connection settings. After the privilege vote it
 * compares the client's platform version id with the shared ServerConfigService.PLATFORM_VERSIONID
 * and answers -1 when they differ; otherwise it replaces that id, copies the changed fields onto
 * each named connection and writes the datasource manager back as a resource.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存数据连接配置信息
 */
public class ServerConfigConnectionAttrSetAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "sc_connection_attrset";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		// Only the system manager changes a connection, as in the platform (fr_pm).
		PrivilegeVote vote = PlatformService.access(req);
		vote.action(req, res);
		// A denied request gets nothing written by this method.
		if (!vote.isPermitted()) {
			return;
		}
		PrintWriter writer = WebUtils.createPrintWriter(res);
		long platform_id = Long.parseLong(WebUtils.getHTTPRequestParameter(req, "fr_platform_version"));
		// For example, a client holding 100 while the shared id is 200 gets -1, and no connection
		// changes.
		if(ServerConfigService.PLATFORM_VERSIONID != platform_id) {
			writer.print(-1);
			writer.flush();
			writer.close();
			return;
		}
		// A new id makes later requests that still carry the old id fail the check above.
		ServerConfigService.PLATFORM_VERSIONID = new Date().getTime();
		
		JSONObject json = new JSONObject();
		JSONArray names = new JSONArray();

		String result = "success";
		try {
			// Each listed name is also a request parameter holding that connection's changed
			// fields as JSON.
			names = new JSONArray(WebUtils.getHTTPRequestParameter(req, "changedConName"));
			for(int i = 0; i < names.length(); i++) {
				String name = names.getString(i);
				JSONObject changedjson = new JSONObject(WebUtils.getHTTPRequestParameter(req, name));
				// Only keys present in the object are set; a missing key keeps the connection's
				// current value.
				JDBCDatabaseConnection con = (JDBCDatabaseConnection) DatasourceManager.getInstance().getConnection(name);
				//计算更改
				if(changedjson.has("driver")) {
					con.setDriver(changedjson.getString("driver"));
				}
				if(changedjson.has("url")) {
					con.setURL(changedjson.getString("url"));
				}
				if(changedjson.has("user")) {
					con.setUser(changedjson.getString("user"));
				}
				if(changedjson.has("password")) {
					con.setPassword(changedjson.getString("password"));
				}
			}
			// The write runs once, after every listed connection has been updated.
			FRContext.getCurrentEnv().writeResource(DatasourceManager.getInstance());
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(),e);
			// On a JSON error the write above is skipped, so edits already made are not saved, and
			// the reply is the error message.
			result = e.getMessage();
		}
		writer.write(result);
		writer.flush();
		writer.close();
	}

}
