/*
 * Removes a process definition by name. Every cached executor of it is ended, and each of its task
 * records without an end time is deleted along with its task-user rows. The definition itself is
 * then removed and "removesuccess" is written back.
 */
package com.fr.process.web.services;

import com.fr.fs.FSConfig;
import com.fr.process.dao.ProcessExecutorCache;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.engine.processservice.TaskInfo;
import com.fr.process.engine.processservice.TaskInfoUser;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessOBRemoveAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req , HttpServletResponse res)
            throws Exception {
        //1 结束掉所有流程，
        //2 删掉未结束的任务及其用户对应表
        String processName = WebUtils.getHTTPRequestParameter(req,"processname");
        List processexecutors = ProcessExecutorCache.getProcessExecutorByName(processName);
        int length = processexecutors.size();
        for (int i =0; i < length; i++) {
              ((ProcessExecutor)processexecutors.get(i)).end();
        }

        //处理任务user对应表
        List<TaskInfo> list = TaskInfo.getDaoAccess().findByKey("processName",processName);
        int tasksizea = list.size();
        for (int j =0; j<tasksizea;j++){
            TaskInfo task = list.get(j);
            // Finished tasks, those with an end time, are kept; only open ones are deleted.
            if (task.getEndTime()==null){
              List<TaskInfoUser> tasksuser = FSConfig.getInstance().getControl().getTaskInfoUserDAO().findByTaskId(new Long(task.getId()));
              int size = tasksuser.size();
              // The user rows of a task are removed before the task itself.
              for (int i = 0 ; i < size; i++) {
                tasksuser.get(i).remove();
               }
              task.remove();
            }
        }
         // The definition goes last, after its executors are ended and its open tasks cleared.
         ProcessDefineCache.getProcess(processName).remove();
         ProcessServiceUtils.writeBack(res,"removesuccess");
    }

    public String getCMD() {
        return "remove";
    }
}
