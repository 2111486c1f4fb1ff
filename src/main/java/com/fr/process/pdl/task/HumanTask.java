/*
 * Provides the base for tasks that wait for people. On arrival the task passes the join check,
 * records task info for its users through the subclass's createTaskInfo, marks itself executed and
 * updates its record, then stops. The subclass resumes the run later. It adds the TaskUsers
 * definition to the XML and JSON forms and to equality.
 */
package com.fr.process.pdl.task;

import com.fr.base.Inter;
import com.fr.base.core.A;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.json.JSONUtils;
import com.fr.process.pdl.transition.TransitionImpl;
import com.fr.process.pdl.user.TaskUsers;

/**
 * 人工任务
 */
public abstract class HumanTask extends AbstractTask {
    private TaskUsers users;

    public abstract void createTaskInfo(ProcessExecutor pe, boolean isStart);

    public abstract void continueTask();

    public void setTaskUsers(TaskUsers _users) {
        this.users = _users;
    }

    public TaskUsers getTaskUsers() {
        return this.users;
    }

    public void behavior(ProcessExecutor pe, TransitionImpl trans) {
        if (!executeIn(pe, trans)) {
            return;
        }
        //入转移来自开始结点时为启动任务
        execute(pe, ComparatorUtils.equals(Inter.getLocText("Start"), trans.getFromTaskName()));
    }

    // 执行当前任务：创建任务日志信息，等待用户处理
    public void execute(ProcessExecutor pe, boolean isStart) {
        // The executed flag keeps a repeated arrival from creating a second set of task info.
        if (isExecuted()) {
            return;
        }
        createTaskInfo(pe, isStart);
        setExecuted(true);
        this.update();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("TaskUsers")) {
                try {
                    // The class attribute names the TaskUsers implementation to instantiate. On a
                    // reflective failure the trace is printed and the users field is left
                    // unchanged.
                    TaskUsers users = (TaskUsers) A.A(reader.getAttrAsString("class", null)).newInstance();
                    reader.readXMLObject(users);
                    this.users = users;
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (this.users != null)
            this.users.writeXML(writer);
    }

    //人工任务继承了AbstractTask的通用信息解析与创建
    public void parseJSON(JSONObject jo) {
        super.parseJSON(jo);
        try {
            // Any failure is swallowed, leaving the users field unchanged.
            if (jo.has("users"))
                this.users = JSONUtils.parseTaskUsers(jo.getJSONObject("users"));
        } catch (Exception e) {

        }
    }

    public JSONObject createJSON() {
        JSONObject jo = super.createJSON();
        try {
            if (this.users != null)
                jo.put("users", this.users.createJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }

    //判断人工任务
    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        if (!(o instanceof HumanTask))
            return false;
        // Compared after all the AbstractTask fields; FormTask adds the report name on top of
        // this.
        if (!ComparatorUtils.equals(this.users, ((HumanTask) o).users)) {
            return false;
        }
        return true;
    }
}
