/*
 * Answers "get_folder" with a JSON array that is printed straight to the response. With no
 * folderID, it lists the root folders visible to the current user; otherwise it lists all entries
 * of that folder as built for the user.
 */
package com.fr.fs.web.service;

import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.control.EntryControl;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.FolderEntry;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取目录。
 */
public class FSReportletFolderAction extends ActionNoSessionCMD {
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		long currentID = ServiceUtils.getCurrentUserID(req);// 取得当前用户的ID
		String folderID = WebUtils.getHTTPRequestParameter(req, "folderID");

		JSONArray ja = new JSONArray();

		// A null or empty folderID selects the root listing; a non-numeric one makes
		// Long.parseLong throw NumberFormatException.
		if (StringUtils.isEmpty(folderID)) {
			FolderEntry[] entryAndFolders = EntryCache.getRootNode().getShowFolderEntrys(currentID);

			for (FolderEntry e : entryAndFolders) {
				ja.put(e.createJSONConfig());
			}
		} else {
			ja = EntryControl.getInstance().getFolderNode(Long.parseLong(folderID)).createAllEntryJSONArray(currentID, true);
		}

		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(ja);
		writer.flush();
		writer.close();
	}

	public String getCMD() {
		return "get_folder";
	}
}
