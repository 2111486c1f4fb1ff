/*
 * Handles the addanaly command, which creates or updates an analysis entry from JSON. Only users
 * with the report manager module privilege get past the first check. The entry is then parsed,
 * checked against the per-entry rule in FSEntryAddFolderAction and saved through EntryControl, and
 * its JSON config is written back as the response.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.AnalysisEntry;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 添加和更新分析主题
 *
 */
public class FSEntryAddAnalyAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "addanaly";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userId = ServiceUtils.getCurrentUserID(req);
        if (!ModuleControl.getInstance().hasReportManagerModulePrivilege(userId)) {
            throw new NoPrivilegeException();
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        String analyJason = WebUtils.getHTTPRequestParameter(req, "adJason");
        JSONObject json = saveOrUpdateAnalyEntry(analyJason, userId);
        pw.print(json.toString());

        pw.flush();
        pw.close();
    }

    /**
     * The entry privilege check runs before saving, so a refused request throws
     * NoPrivilegeException and stores nothing. Being static and request-free, this method can also
     * be called outside the command.
     */
    public static JSONObject saveOrUpdateAnalyEntry(String jsonString, long userId) throws Exception {
        JSONObject json = new JSONObject(jsonString);
        AnalysisEntry analyEntry = new AnalysisEntry();
        analyEntry.parseJSON(json);

        FSEntryAddFolderAction.checkSaveOrUpdateEntryPrivilege(analyEntry, userId);

        EntryControl.getInstance().saveOrUpdateEntry(analyEntry);

        return analyEntry.createJSONConfig();
    }
}
