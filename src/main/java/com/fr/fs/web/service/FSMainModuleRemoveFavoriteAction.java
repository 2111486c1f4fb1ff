/*
 * Handles "module_removefavorite": removes the node with the numeric "id" from the current user's
 * favorites, with no response body.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除个人挂件
 * 
 * 
 */
public class FSMainModuleRemoveFavoriteAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "module_removefavorite";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
		// Here the id is parsed as a plain long. module_addfavorite instead decodes its id through
		// FSEntryService.dealWithEntryInfo.
		UserControl.getInstance().deleteFavoriteNode(userID,
				Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id"))
						.longValue());
	}
}
