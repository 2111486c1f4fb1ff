/*
 * Serves the table-data sync settings page to users with custom-module privilege, filling the HTML
 * template fs_tabledata_sync.html from a map of values.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.dao.tabledata.TableDataDAOControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleOpenEditTableDataSyncPageAction extends ActionNoSessionCMD {

	public FSManagerModuleOpenEditTableDataSyncPageAction() {

	}

	public String getCMD() {
		return "tabledata_sync";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);

		if (!ModuleControl.getInstance().hasCustomModulePrivilege(userID)) {
			throw new NoPrivilegeException();
		}

		HashMap hm = new HashMap();
		// 添加tdc参数
		if (TableDataDAOControl.getInstance().hasSetTableDataSync()) {
			hm.put("tdc", TableDataDAOControl.getInstance().createJSON());
		}

		String path = "/com/fr/fs/web/fs_tabledata_sync.html";
		WebUtils.writeOutTemplate(path, res, hm);
	}

}
