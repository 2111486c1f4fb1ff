/*
 * Answers the "userfinishtask" command with a JSON array of the current user's tasks that have
 * ended. It takes the user's task links from TaskInfoUser and loads each linked TaskInfo by id. It
 * keeps only the tasks whose end time is set and writes their JSON forms through
 * ProcessServiceUtils. It is the counterpart of ProcessTaskUserTaskAction.getToDoTask, which keeps
 * the tasks whose end time is null.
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
 *  用户已经完成的任务数组
 */
public class ProcessTaskFinishAction extends ActionNoSessionCMD{

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long userID = ServiceUtils.getCurrentUserID(req);
        
        List tuList = TaskInfoUser.getUserTasks(userID);
        List taskList = new ArrayList();
        
        for(int i = 0, size = tuList.size(); i < size; i++) {
            TaskInfoUser tu = (TaskInfoUser)tuList.get(i);
            List found = TaskInfo.getDaoAccess().findByKey("id", new Long(tu.getTaskInfoID()));
            // A link whose task record is not found is skipped rather than failing the request,
            // and only the first match for the id is used.
            if(found.isEmpty()) {
                continue;
            }
            TaskInfo taskInfo = (TaskInfo)found.get(0);
            // A non-null end time marks a finished task; tasks with no end time are left to the
            // "usertask" command.
            if(taskInfo.getEndTime() != null) {
                taskList.add(taskInfo);
            }
        }
        
        JSONArray taskArray = new JSONArray();
        
        for(int i = 0, size = taskList.size(); i < size; i++) {
            TaskInfo task = (TaskInfo)taskList.get(i);
            
            taskArray.put(task.createJSON());
        }
        
        // An empty task list is still written, as the text [].
        ProcessServiceUtils.writeBack(res, taskArray.toString());
    }

    public String getCMD() {
        return "userfinishtask";
    }

}
