/*
 * Handles "module_addfavorite": decodes "id" into an entry type and id, adds that node to the
 * current user's favorites, and prints what addFavoriteNode returns.
 */
package com.fr.fs.web.service;

import com.fr.fs.cache.EntryTypeAndID;
import com.fr.fs.control.UserControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 收藏个人挂件
 * 
 * 
 */
public class FSMainModuleAddFavoriteAction extends ActionNoSessionCMD {

	@Override
	public String getCMD() {
		return "module_addfavorite";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		long userID = ServiceUtils.getCurrentUserID(req);
		EntryTypeAndID typeid = FSEntryService.dealWithEntryInfo(WebUtils
				.getHTTPRequestParameter(req, "id"));
		// The type and id come from the same decoding that entry_report uses.
		writer.print(UserControl.getInstance().addFavoriteNode(userID,
				typeid.getType(), typeid.getId()));
		writer.flush();
		writer.close();
	}
}
