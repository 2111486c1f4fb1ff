/*
 * Handles the addfolder command, saving a new or changed folder entry parsed from the folderJason
 * parameter. Its checkSaveOrUpdateEntryPrivilege holds the shared per-entry rule that the
 * analysis, report and URL actions also call before saving.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.BaseEntry;
import com.fr.web.platform.entry.FolderEntry;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 添加和更新文件夹
 */
public class FSEntryAddFolderAction extends ActionNoSessionCMD {
    @Override
    public String getCMD() {
        return "addfolder";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userId = ServiceUtils.getCurrentUserID(req);
        if (!ModuleControl.getInstance().hasReportManagerModulePrivilege(userId)) {
            throw new NoPrivilegeException();
        }
        PrintWriter pw = WebUtils.createPrintWriter(res);
        JSONObject json = saveOrUpdateFolder(WebUtils.getHTTPRequestParameter(req, "folderJason"), userId);
        pw.print(json.toString());

        pw.flush();
        pw.close();
    }

    public static JSONObject saveOrUpdateFolder(String jsonString, long userId) throws Exception {
        JSONObject json = new JSONObject(jsonString);
        FolderEntry folderEntry = new FolderEntry();
        folderEntry.parseJSON(json);

        checkSaveOrUpdateEntryPrivilege(folderEntry, userId);

        EntryControl.getInstance().saveOrUpdateEntry(folderEntry);

        return folderEntry.createJSONConfig();
    }

    /**
     * A negative id marks a new entry, which needs privilege on its parent, checked with type 0.
     * Otherwise the entry itself is checked with its own type and id. Example: id -1 with parent 5
     * checks hasEntryPrivilege(userId, 0, 5). NoPrivilegeException is unchecked, since no throws
     * clause is declared.
     */
    public static void checkSaveOrUpdateEntryPrivilege(BaseEntry entry, long userId) {
        if (entry.getId() < 0) {
            //新增ENTRY
            if (!UserControl.getInstance().hasEntryPrivilege(userId, 0, entry.getParentId())) {
                throw new NoPrivilegeException();
            }
        } else {
            //更新ENTRY
            if (!UserControl.getInstance().hasEntryPrivilege(userId, entry.getEntryType(), entry.getId())) {
                throw new NoPrivilegeException();
            }
        }
    }
}
