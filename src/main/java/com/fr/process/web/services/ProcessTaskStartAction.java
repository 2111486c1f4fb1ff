/*
 * Handles the "start" command. It checks that the current user holds the privilege for the process
 * whose id is given, starts a new instance of that process, and answers with the user's first open
 * task that belongs to the new instance. Open tasks come from
 * ProcessTaskUserTaskAction.getToDoTask and are matched by executor id. When no task matches, the
 * action writes {"start":"true"} instead.
 */
package com.fr.process.web.services;

import com.fr.fs.control.UserControl;
import com.fr.fs.web.NoPrivilegeException;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.engine.processservice.TaskInfo;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 *    启动服务
 */
public class ProcessTaskStartAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userID = ServiceUtils.getCurrentUserID(req);
        // A missing or non-numeric id makes Long.valueOf throw NumberFormatException, which
        // happens before any privilege check.
        long id = Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id"));
        
        // Refusal is signalled by throwing, so no process instance is started for a user without
        // the privilege.
        if(!UserControl.getInstance().hasProcessPrivilege(userID, id)) {
            throw new NoPrivilegeException();
        }
        
        ProcessExecutor processExecutor = ProcessDefineCache.getProcessByID(id).startInstance(userID);
        
        // The to-do list is read after startInstance, so tasks created by the new instance can
        // appear in it.
        List taskList = ProcessTaskUserTaskAction.getToDoTask(userID);
        
        for(int i = 0, size = taskList.size(); i < size; i++) {
            TaskInfo task = (TaskInfo)taskList.get(i);
            if(task.getProcessexecutorid() == processExecutor.getId()) {
                ProcessServiceUtils.writeBack(res, task.createJSON().toString());
                // The method returns at once, so only one JSON object is written even if several
                // tasks match.
                return;
            }
        }
        
        ProcessServiceUtils.writeBack(res, "{\"start\":\"true\"}");
    }

    public String getCMD() {
        return "start";
    }

}
