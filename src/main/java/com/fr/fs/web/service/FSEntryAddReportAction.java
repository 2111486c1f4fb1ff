/*
 * Handles the addreport command, saving a new or changed reportlet entry from the reportJason
 * parameter after the module and per-entry privilege checks. Only paths ending in .cpt are
 * accepted; other paths are neither checked nor saved.
 */
package com.fr.fs.web.service;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 保存和添加报表
 */
public class FSEntryAddReportAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "addreport";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userId = ServiceUtils.getCurrentUserID(req);
        if (!ModuleControl.getInstance().hasReportManagerModulePrivilege(userId)) {
            throw new NoPrivilegeException();
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        JSONObject json = saveOrUpdateReport(WebUtils.getHTTPRequestParameter(req, "reportJason"), userId);
        pw.print(json.toString());

        pw.flush();
        pw.close();
    }

    /**
     * The extension is the text from the last dot onward, compared with ComparatorUtils.equals
     * against .cpt. Example: a/b.cpt passes; a/b.frm gives .frm and returns null; a path with no
     * dot gives index -1 and returns null.
     */
    private JSONObject saveOrUpdateReport(String jsonString, long userId) throws Exception {
        JSONObject json = new JSONObject(jsonString);

        String path = json.getString("path");
        //图表 过滤模板 写死cpt
        int index = path.lastIndexOf(".");
        if (index < 0 || !ComparatorUtils.equals(path.substring(index), ".cpt")) {
            return null;
        }
        ReportletEntry reportEntry = new ReportletEntry();
        reportEntry.parseJSON(json);

        FSEntryAddFolderAction.checkSaveOrUpdateEntryPrivilege(reportEntry, userId);

        EntryControl.getInstance().saveOrUpdateEntry(reportEntry);

        return reportEntry.createJSONConfig();
    }
}
