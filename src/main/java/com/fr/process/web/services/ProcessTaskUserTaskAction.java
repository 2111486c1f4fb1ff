/*
 * Answers the "usertask" command with a JSON array of the current user's open tasks. It also
 * exposes getToDoTask, which ProcessTaskStartAction calls as well. getToDoTask walks the user's
 * TaskInfoUser links, loads each TaskInfo by id and keeps those whose end time is null, in link
 * order. actionCMD turns that list into JSON and writes it through ProcessServiceUtils.
 */
package com.fr.process.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.process.engine.processservice.TaskInfo;
import com.fr.process.engine.processservice.TaskInfoUser;
import com.fr.web.core.ActionNoSessionCMD;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * 用户待办任务数组
 */
public class ProcessTaskUserTaskAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "usertask";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userID = ServiceUtils.getCurrentUserID(req);
        
        // An unauthenticated request returns without calling writeBack, so the response body stays
        // empty.
        if(userID == ServiceUtils.noAuthenticatedUser) {
            return;
        }
        
        List tuList = getToDoTask(userID);
        
        JSONArray taskArray = new JSONArray();
        
        for(int i = 0, size = tuList.size(); i < size; i++) {
            TaskInfo task = (TaskInfo)tuList.get(i);
            
            taskArray.put(task.createJSON());
        }
        
        ProcessServiceUtils.writeBack(res, taskArray.toString());
    }
        
    /**
     * Returns a new list that may be empty. Links whose task record is missing are skipped, and
     * tasks that have an end time are left out.
     */
    public static List getToDoTask(long userID) {
        List tuList = TaskInfoUser.getUserTasks(userID);
        List taskList = new ArrayList();
        
        for(int i = 0, size = tuList.size(); i < size; i++) {
            TaskInfoUser tu = (TaskInfoUser)tuList.get(i);
            List list = TaskInfo.getDaoAccess().findByKey("id", new Long(tu.getTaskInfoID()));
            if(list.size() == 0) {
                continue;
            }
            TaskInfo taskInfo = (TaskInfo)list.get(0);
            if(taskInfo.getEndTime() == null) {
                taskList.add(taskInfo);
            }
        }
        
        return taskList;
    }
}
