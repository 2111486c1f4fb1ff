/*
 * Handles the addurl command, which creates or updates a URL entry from the JSON in the urlJason
 * parameter. The module privilege is checked first, then the per-entry rule shared through
 * FSEntryAddFolderAction. EntryControl then saves the entry, and its JSON config is printed to the
 * response.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.URLEntry;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 添加和更新URL
 *
 */
public class FSEntryAddURLAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "addurl";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userId = ServiceUtils.getCurrentUserID(req);
        if (!ModuleControl.getInstance().hasReportManagerModulePrivilege(userId)) {
            throw new NoPrivilegeException();
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        String urlJason = WebUtils.getHTTPRequestParameter(req, "urlJason");
        JSONObject json = saveOrUpdateURLEntry(urlJason, userId);
        pw.print(json.toString());

        pw.flush();
        pw.close();
    }

    /**
     * Parsing, the privilege check and saving run in this order, so a refused entry is parsed but
     * never stored.
     */
    private static JSONObject saveOrUpdateURLEntry(String jsonString, long userId) throws Exception {
        JSONObject json = new JSONObject(jsonString);
        URLEntry urlEntry = new URLEntry();
        urlEntry.parseJSON(json);

        FSEntryAddFolderAction.checkSaveOrUpdateEntryPrivilege(urlEntry, userId);

        EntryControl.getInstance().saveOrUpdateEntry(urlEntry);

        return urlEntry.createJSONConfig();
    }
}
