/*
 * Updates the stored file entries linked to a scheduled output, after checking the caller has the
 * report-manager module privilege. A JSON file entry parsed from the request is saved once for
 * each linked entry, and the reply is either an error object or that entry as it was parsed.
 */
package com.fr.fs.web.service;

import com.fr.base.core.json.JSONObject;
import com.fr.fs.cache.EntryCache;
import com.fr.fs.control.EntryControl;
import com.fr.fs.control.ModuleControl;
import com.fr.fs.dao.FileEntryDAO;
import com.fr.fs.schedule.dao.ScheduleLinkOutputDAO;
import com.fr.fs.schedule.task.ScheduleLinkOutput;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.entry.FileEntry;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 定时调度，处理文件名称编辑的Action类。
 */
public class ScheduleSetFileNameAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userId = ServiceUtils.getCurrentUserID(req);
        // This check runs before the writer is created, so a denied request throws without writing
        // any response body.
        if (!ModuleControl.getInstance().hasReportManagerModulePrivilege(userId)) {
            throw new NoPrivilegeException();
        }
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print(setScheduledFileEntry(WebUtils.getHTTPRequestParameter(req, "setScheduleFileName")).toString());
        writer.flush();
        writer.close();
    }

    public String getCMD() {
        return "se_setfilename";
    }

    private JSONObject setScheduledFileEntry(String content) throws Exception {
        JSONObject obj = new JSONObject(content);
        FileEntry fe = new FileEntry();
        fe.parseJSON(obj);
        // 保留解析出的原始数据，用于生成返回给页面的JSON
        FileEntry fe2 = (FileEntry) fe.clone();
        // The lookup uses the id parsed from the request, so that id must be set before the
        // entry's id is replaced inside the loop.
        List slos = ScheduleLinkOutputDAO.getInstance().findListByFileEntryId(fe.getId());
        if (slos.size() == 0){
            return new JSONObject("{'error':'can not find the output file, maybe has deleted by other user, please refresh the page'}");
        }
        for (int i = 0; i < slos.size(); i++) {
            FileEntry entry = FileEntryDAO.getInstance().findByID(((ScheduleLinkOutput) slos.get(i)).getFileEntryId());
            // Linked ids with no stored entry are skipped silently, and the success JSON is still
            // returned.
            if (entry != null) {
                // Each save keeps the stored entry's own id and path, while every other field
                // comes from the request.
                fe.setId(entry.getId());
                fe.setPath(entry.getPath());
                EntryControl.getInstance().saveOrUpdateEntry(fe);
                EntryCache.cache(fe);
            }
        }
        // This uses the clone rather than fe, because fe holds the id and path of the last linked
        // entry.
        return fe2.createJSONConfig();

    }

}
