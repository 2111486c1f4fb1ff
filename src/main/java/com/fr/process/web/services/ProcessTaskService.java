/*
 * Serves requests whose action is "process_task", matched without regard to case. It hands every
 * request to WebActionsDispatcher together with the fixed action table below, and each action in
 * the table names its own command through getCMD.
 */
package com.fr.process.web.services;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.service.NoSessionIDService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * 作业服务
 */
public class ProcessTaskService extends NoSessionIDService{
    /**
     * The table is static, so every request uses these same instances. None of the listed action
     * classes keeps fields, so they carry no state from one request to the next.
     */
    private static ActionNoSessionCMD[] actions = 
        new ActionNoSessionCMD[]{
                new ProcessTaskUserprocessAction(),
                new ProcessTaskUserTaskAction(),
                new ProcessTaskFinishAction(),
                new ProcessTaskStartAction(),
                new AllTaskAction(),
                new UserTaskAction()};
    
    public boolean accept(String action) {
        return "process_task".equalsIgnoreCase(action);
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String action) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }

}
