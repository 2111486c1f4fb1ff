/*
 * Answers the "se_statejob" command without needing a session. It parses the taskId request
 * parameter as a long, asks EntryManager for that scheduled job's state and prints the result as
 * the whole response body.
 */
package com.fr.fs.web.service;

import com.fr.fs.schedule.entry.EntryManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 得到调度job的具体状态信息的action。
 */
public class ScheduleStateJobAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // A missing or non-numeric taskId makes Long.parseLong throw before anything is written.
        writer.print(
                EntryManager.stateJob(Long.parseLong(req.getParameter("taskId"))));
        writer.flush();
        writer.close();
    }

    public String getCMD() {
        return "se_statejob";
    }

}
