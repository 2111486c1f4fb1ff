/*
 * Handles openTableDataSync for users with custom-module privilege. It tries to make the
 * table-data sync control the active FSConfig control using its current settings, and answers with
 * the text true or false.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleOpenTableDataSyncAction extends ActionNoSessionCMD {

	public FSManagerModuleOpenTableDataSyncAction() {

	}

	public String getCMD() {
		return "openTableDataSync";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);

		if (!ModuleControl.getInstance().hasCustomModulePrivilege(userID)) {
			throw new NoPrivilegeException();
		}

		TableDataDAOControl control = TableDataDAOControl.getInstance();

		// Works like the edit action but parses no new settings. Incomplete settings give false
		// without calling setControl; otherwise the reply is setControl's result.
		boolean flag = control.hasSetTableDataSync();
		if (flag) {
			flag = FSConfig.getInstance().setControl(control);
		}

		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.write(new Boolean(flag).toString());
		writer.flush();
		writer.close();
	}

}
