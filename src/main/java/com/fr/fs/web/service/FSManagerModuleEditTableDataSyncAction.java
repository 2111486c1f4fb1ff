/*
 * Handles editTabledataSync for users with custom-module privilege. New table-data sync settings
 * may arrive as JSON in the res parameter and are parsed into the shared TableDataDAOControl. The
 * control is made active in FSConfig only when its settings are complete, and the reply is the
 * text true or false.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.FSConfig;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleEditTableDataSyncAction extends ActionNoSessionCMD {

	public FSManagerModuleEditTableDataSyncAction() {

	}

	public String getCMD() {
		return "editTabledataSync";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);

		if (!ModuleControl.getInstance().hasCustomModulePrivilege(userID)) {
			throw new NoPrivilegeException();
		}

		String resStr = WebUtils.getHTTPRequestParameter(req, "res");
		TableDataDAOControl control = TableDataDAOControl.getInstance();
		// Without res, the control keeps its earlier settings and is only tried for activation.
		if (resStr != null) {
			JSONObject res_jo = new JSONObject(resStr);
			control.parseJSON(res_jo);
		}
		boolean flag = control.hasSetTableDataSync();
		// Incomplete settings skip setControl and write false. Otherwise the reply is setControl's
		// own result.
		if (flag) {
			flag = FSConfig.getInstance().setControl(control);
		}

		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.write(new Boolean(flag).toString());
		writer.flush();
		writer.close();
	}

}
