/*
 * Returns every custom sort rule held by the CustomRegManager singleton as a JSON array string. It
 * only reads the manager, while the add and edit actions change that same shared instance.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.file.CustomRegManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCCustomRegAction extends ActionNoSessionCMD {

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		JSONArray jsonArr = CustomRegManager.getInstance().createJSONArray();
		WebUtils.printString(res, jsonArr.toString());
	}

	public String getCMD() {
		return "ac_custom_reg";
	}
	
}
