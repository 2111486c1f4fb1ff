/*
 * For users with title privilege, replaces the whole set of title image IDs in FSConfig with the
 * JSON array sent in ids. It then writes FSConfig out through the current environment so the
 * change is stored. Nothing is written to the response.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.fs.FSConfig;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSManagerModuleSetAllTitleImageIDsAction extends ActionNoSessionCMD {

	public FSManagerModuleSetAllTitleImageIDsAction() {

	}

	public String getCMD() {
		return "setAllTitleImageIDs";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
		if (!ModuleControl.getInstance().hasFSTitlePrivilege(userID)) {
			throw new NoPrivilegeException();
		}
		String strJsonIDs = WebUtils.getHTTPRequestParameter(req, "ids");
		JSONArray idsJsonArray = null;
		// A missing parameter, or the text null in any case, clears the IDs with an empty array.
		// Any other text is parsed as a JSON array before FSConfig is touched.
		if ("null".equalsIgnoreCase(strJsonIDs) || strJsonIDs == null) {
			idsJsonArray = new JSONArray();
		} else {
			idsJsonArray = new JSONArray(strJsonIDs);
		}

		FSConfig.getInstance().setAllFSTitleImageIDs(idsJsonArray);
		// writeResource runs after the set, so the stored config includes the new IDs.
		FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
	}

}
