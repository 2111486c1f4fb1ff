/*
 * Answers the "history_check" command with the text form of UserCache.checkHistory for the current
 * user. The node checked is wrapped from the "id" parameter alone, so the result rests on how
 * UserCache matches that wrapper against stored history.
 */
package com.fr.fs.web.service;

import com.fr.fs.cache.UserCache;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 检测该节点是否是历史记录
 */
public class FSMobileHistoryCheckAction extends ActionNoSessionCMD {

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		checkHistory(req, res);
	}

	@Override
	public String getCMD() {
		return "history_check";
	}
	
	//包装id 和 text 并判断是否在历史记录中
	private void checkHistory(HttpServletRequest req, HttpServletResponse res)
	    throws Exception{
		 PrintWriter pw = WebUtils.createPrintWriter(res);
		 long userID = ServiceUtils.getCurrentUserID(req);
		 UserCache.IDText text = new UserCache.IDText(WebUtils.getHTTPRequestParameter(req, "id"));
		 // Concatenating with "" writes the result as plain text, with no JSON wrapper.
		 pw.write(""+UserCache.checkHistory(userID, text));
		 pw.flush();
		 pw.close();
	}
}
