/*
 * Reports, without a privilege check, which DAO control FSConfig is using, as a JSON object with a
 * type field. When the type is 1, the table-data sync control, it adds isReady, telling whether
 * that control's settings are complete.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.FSConfig;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleGetTableDataSyncStateAction extends ActionNoSessionCMD {

	public FSManagerModuleGetTableDataSyncStateAction() {

	}

	public String getCMD() {
		return "getTableData_sync_state";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		// 这个Action不做权限判断

		JSONObject jo = new JSONObject();
		int type = FSConfig.getInstance().getControl().getControlType();
		jo.put("type", type);
		// 类型1时使用数据集同步的控制
		if (type == 1) {
			TableDataDAOControl control = TableDataDAOControl.getInstance();
			// isReady is stored as the string true or false rather than a JSON boolean, so clients
			// have to compare strings.
			jo.put("isReady", new Boolean(control.hasSetTableDataSync()).toString());
		}

		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.write(jo.toString());
		writer.flush();
		writer.close();
	}

}
