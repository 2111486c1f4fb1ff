/*
 * Removes a stored ad hoc data entry for the command remove_ac_data. The dataname parameter is
 * CJK-decoded and dropped from the datasource manager, and the manager is written back through the
 * current environment. No response body is written, and any failure propagates to the caller.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.file.DatasourceManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCRemoveDataAction extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		DatasourceManager dm = DatasourceManager.getInstance();
		dm.removeADHOC(CodeUtils.cjkDecode(WebUtils.getHTTPRequestParameter(
				req, "dataname")));
		FRContext.getCurrentEnv().writeResource(dm);
	}

	public String getCMD() {
		return "remove_ac_data";
	}

}
