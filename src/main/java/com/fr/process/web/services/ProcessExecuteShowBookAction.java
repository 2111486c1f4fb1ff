/*
 * Answers "showbook" by looking up the cached executor named by "processexecutorid". The named
 * form task of that executor then generates its report straight into the response.
 */
package com.fr.process.web.services;

import com.fr.process.dao.ProcessExecutorCache;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.task.FormTask;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessExecuteShowBookAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req , HttpServletResponse res)
            throws Exception {
        // A missing or non-numeric id makes Long.valueOf throw NumberFormatException.
        ProcessExecutor processExecutor = ProcessExecutorCache.
                getProcessExecutorByID(Long.valueOf(WebUtils.getHTTPRequestParameter(req,"processexecutorid")));

        // The task must be a FormTask; any other kind throws ClassCastException.
        FormTask formTask = (FormTask)processExecutor.getTask(WebUtils.getHTTPRequestParameter(req,"taskname"));
        formTask.generateFineBook(processExecutor,req,res);
    }

    public String getCMD() {
        return "showbook";
    }
}
