/*
 * Handles the "remove" command by deleting one of the current user's favorite nodes, chosen by the
 * "id" request parameter. The id goes through Long.valueOf, so a non-numeric value throws
 * NumberFormatException. Nothing is written to the response.
 */
package com.fr.fs.web.service;

import com.fr.fs.control.UserControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 移除当前用户的收藏节点
 * 
 */
public class FSMobileFavoriteRemoveAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "remove";
	}

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		long userID = ServiceUtils.getCurrentUserID(req);
		UserControl.getInstance().deleteFavoriteNode(userID, Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id")));
	}

}
