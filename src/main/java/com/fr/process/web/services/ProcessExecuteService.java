/*
 * Answers the "process_exe" path, compared case-insensitively, by passing each request to the
 * dispatcher with the continue, values and showbook actions.
 */
package com.fr.process.web.services;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.service.NoSessionIDService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessExecuteService extends NoSessionIDService{
    /**
     * Created once for the class and shared by every request, so these action objects must not
     * keep per-request state.
     */
    private static ActionNoSessionCMD[] actions = {
            new ProcessExecuteContinueAction(),
            new ProcessExecuteParaValuesAction(),
            new ProcessExecuteShowBookAction()
    };

    public ProcessExecuteService() {
    }

    public boolean accept(String servletPath) {
        return "process_exe".equalsIgnoreCase(servletPath);
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String servletPath) throws Exception {
         WebActionsDispatcher.dealForActionNoSessionIDCMD(req,res,actions);
    }
}
