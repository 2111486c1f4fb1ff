/*
 * Handles the "history_delete" command by removing one entry from the current user's UserCache
 * history. The entry is wrapped from the "id" request parameter. Nothing is written to the
 * response, so the caller sees only that the request completed.
 */
package com.fr.fs.web.service;

import com.fr.fs.cache.UserCache;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 移动端移除历史记录Action
 */
public class FSMobileMainHistoryDeleteAction extends ActionNoSessionCMD {

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		deleteHistory(req);
		return;
		
	}

	@Override
	public String getCMD() {
		return "history_delete";
	}
    
	/**
	 * 从当前用户的历史记录中移除传入id对应的节点
	 */
	
    private void deleteHistory(HttpServletRequest req) throws Exception {
    	long userId = ServiceUtils.getCurrentUserID(req);
    	UserCache.removeHistory(userId, new UserCache.IDText(WebUtils.getHTTPRequestParameter(req, "id")));
    }
}
