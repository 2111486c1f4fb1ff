/*
 * Handles the closeTableDataSync command: after a custom-module privilege check, it switches the
 * shared FSConfig control to the HSQLDB DAO control and answers with the plain text success.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.dao.hsqldb.HSQLDBDAOControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleCloseTableDataSyncAction extends ActionNoSessionCMD {

	public FSManagerModuleCloseTableDataSyncAction() {

	}

	public String getCMD() {
		return "closeTableDataSync";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);

		if (!ModuleControl.getInstance().hasCustomModulePrivilege(userID)) {
			throw new NoPrivilegeException();
		}

		// The boolean that setControl returns is ignored here, so the reply is success whenever
		// the privilege check passes.
		FSConfig.getInstance().setControl(HSQLDBDAOControl.getInstance());
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.write("success");
		writer.flush();
		writer.close();
	}

}
