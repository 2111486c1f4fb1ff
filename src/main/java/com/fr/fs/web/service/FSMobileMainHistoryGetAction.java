/*
 * Answers the "history_get" command with the number of history entries UserCache holds for the
 * current user. The number is written as plain decimal text, such as "3", with no JSON wrapper.
 */
package com.fr.fs.web.service;

import com.fr.fs.cache.UserCache;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 移动端获取历史记录的个数 Get请求
 */
public class FSMobileMainHistoryGetAction extends ActionNoSessionCMD {

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
			getHistoryNumber(req, res);
			return;
	}

	@Override
	public String getCMD() {
		return "history_get";
	}
	
	private void getHistoryNumber(HttpServletRequest req, HttpServletResponse res)
	   throws Exception{
		 PrintWriter pw = WebUtils.createPrintWriter(res);
		 long userId = ServiceUtils.getCurrentUserID(req);
		 pw.write(""+UserCache.getHistoryCount(userId));
		 pw.flush();
		 pw.close();
	}
	
}
