/*
 * Shows the server settings form to users with server-settings privilege. It passes one parameter,
 * tabIndex, to the embedded form fsserver.form.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.FormletDealWith;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务器设置的Action
 */
public class FSManagerModuleServerAction extends ActionNoSessionCMD {


	public FSManagerModuleServerAction() {

	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);

		if (!ModuleControl.getInstance().hasServerSettingsModulePrivilege(userID)) {
			throw new NoPrivilegeException();
		}

		String path = "fsserver.form";
		String name = WebUtils.getHTTPRequestParameter(req, "tabIndex");
		HashMap<String, String> map = new HashMap<String, String>();
		// tabIndex is copied from the request as text. Without it the form gets 0, and a supplied
		// value is not checked to be a number.
		map.put("tabIndex", name == null ? "0" : name);
		FormletDealWith.dealWithFormlet(req, res, ReportletUtils.createEmbeddedFormlet("/com/fr/fs/web/form/" + path, map));
	}

	public String getCMD() {
		return "module_server";
	}
}
