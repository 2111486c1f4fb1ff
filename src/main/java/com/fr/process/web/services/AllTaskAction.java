package com.fr.process.web.services;

import com.fr.base.core.json.JSONArray;
import com.fr.process.engine.processservice.TaskInfo;
import com.fr.web.core.ActionNoSessionCMD;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * 所有的流程任务
 */
public class AllTaskAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "alltasks";
    }

    /**
     * Writes every task, whoever started it and finished or not, as a JSON array.
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        List allTasks = TaskInfo.getDaoAccess().findAll();

        JSONArray tasksArray = new JSONArray();

        for (int i = 0, size = allTasks.size(); i < size; i++) {
            tasksArray.put(((TaskInfo) allTasks.get(i)).createJSON());
        }

        ProcessServiceUtils.writeBack(res, tasksArray.toString());
    }

}
