/*
 * Handles a form task that shows a report to its assigned users and moves the run on when one of
 * them submits. createTaskInfo logs a TaskInfo row plus one TaskInfoUser per resolved user.
 * generateFineBook renders the report with the run's variables. continueTask, under a lock on this
 * task, validates the chosen branches and next users and copies submitted parameters into the run.
 * It then closes the log, keeping only the acting user, and fires the chosen transitions. The
 * report name is kept in XML as ReportName and in JSON as form.
 */
package com.fr.process.pdl.task;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.fs.FSConfig;
import com.fr.fs.control.UserControl;
import com.fr.fs.control.systemmanager.SystemManagerFavoriteAndADHOC;
import com.fr.fs.web.FSReportlet;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.process.engine.ProcessFormlet;
import com.fr.process.engine.exception.NoBranchException;
import com.fr.process.engine.exception.NoUserException;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.engine.processservice.ProceedInfo;
import com.fr.process.engine.processservice.TaskInfo;
import com.fr.process.engine.processservice.TaskInfoUser;
import com.fr.process.pdl.transition.TransitionImpl;
import com.fr.process.pdl.user.FormulaUtils;
import com.fr.web.Weblet;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.service.WebletDealWith;
import com.fr.web.platform.TransmitParameters;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormTask extends HumanTask {
    private String reportName;             // 填报报表

    /**
     * 获得报表名
     * @return 报表名
     */
    public String getReportName() {
        return reportName;
    }

    /**
     * 设置报表名
     * @param report 报表名
     */
    public void setReportName(String report) {
        this.reportName = report;
    }

    /**
     * 创建任务的日志用户通知信息
     * @param pe 执行器
     * @param isStart 是否是起始节点 
     */
    public void createTaskInfo(ProcessExecutor pe, boolean isStart) {
        // With no users definition, no log row is written at all.
        if (getTaskUsers() == null) {
            return;
        }
        long[] users = new long[0];
        long processStarter = -1;
        // The starter id comes from the run variable processStarter and stays -1 when that
        // variable is absent.
        if (pe.getVariableValue("processStarter") != null) {
			processStarter = (Long) pe.getVariableValue("processStarter");
		}
        try {
        	// In the starting task of a top-level run, where the parent id is negative, only the
        	// starter is listed. Otherwise the users come from the TaskUsers definition. If
        	// resolving them throws, the warning is logged and users stays empty, so the TaskInfo
        	// is still saved but gets no user rows.
        	if(isStart && pe.getParentid()<0){//启动者
        		users = new long[] { processStarter };
        	}else{
        		users = getTaskUsers().executeUserID(pe);
        	}
        } catch (Exception e) {
        	FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        java.util.Date time = new java.util.Date(System.currentTimeMillis());
        TransmitParameters initArgs = new TransmitParameters(pe.getNoUserParameters());
        TaskInfo tasknode = new TaskInfo(getName(), time, null, pe.getId(), pe.getProcessname(), initArgs, processStarter);
        tasknode.save();
        // The id exists only after the save above, so each user row that refers to it must be
        // created afterwards.
        long tid = tasknode.getId();
        int len = users.length;
        for (int i = 0; i < len; i++) {
            TaskInfoUser tasknodeuser = new TaskInfoUser(users[i], tid);
            // For the super manager the entry goes to the favorites store and the loop moves on to
            // the next user; if that store fails, the user is saved the normal way.
            if (users[i] == UserControl.getInstance().getSuperManagerID()) {
            	try {
            		SystemManagerFavoriteAndADHOC.getInstance().saveTaskNode(tasknodeuser);
            		continue;
            	} catch (Exception e) {
                    e.printStackTrace();
                }
            }
            tasknodeuser.save();
        }
    }

    /**
     * Returns true only when at least one resolved id maps to an existing user. A lookup error for
     * one id is ignored and the next id is tried.
     */
    public boolean checkUser(ProcessExecutor pe) {
        long[] users = new long[0];
        try {
            users = getTaskUsers().executeUserID(pe);
        } catch (Exception e) {
        	FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return false;
        }
        if (users == null || users.length < 1) {
			return false;
		}
        boolean check = false;
        for (int i = 0, len = users.length; i < len; i++) {
            try {
                if (UserControl.getInstance().getUser(users[i]) != null) {
                    check = true;
                    break;
                }
            } catch (Exception exc) {
            }
        }
        return check;
    }

    public void generateFineBook(ProcessExecutor pe, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Without a report name nothing is written to the response.
        if (StringUtils.isEmpty(reportName)) {
			return;
		}
        FormulaUtils.embFormula();
        // Report parameters are the run id, the task name and the current user, followed by every
        // run variable. A variable with one of those three names overwrites it.
        Map map = new HashMap();
        //加入任务ID,流程节点ID
        map.put("processExecutorID", new Long(pe.getId()));
        map.put("taskName", getName());
        map.put("currentUser", new Long(ServiceUtils.getCurrentUserID(request)));
        Iterator variableNames = pe.getVariableNames();
        while (variableNames.hasNext()) {
			String varibleName = (String) variableNames.next();
			Object variableValue = pe.getVariableValue(varibleName);
			map.put(varibleName, variableValue);
		}
        Weblet weblet = null;
        // A name ending in cpt is shown as a fill-in report through FSReportlet; any other name
        // goes to ProcessFormlet.
        if (reportName.endsWith("cpt")) {
        	ShowWorkBookPolicy.Policy4Write policy = new ShowWorkBookPolicy.Policy4Write();
        	//报表的显示名取路径中的最后一段
        	String title = reportName;
        	// For example, with separator / the name a/b/c.cpt gives the title c.cpt.
        	if (title.indexOf(File.separator) > -1) {
        		String[] parts = reportName.split(Pattern.quote(File.separator));
        		title = parts[parts.length - 1];
        	}
			weblet = new FSReportlet(reportName, title, map, policy);
        }else {
        	weblet = new ProcessFormlet(reportName,map);
		} 
        WebletDealWith.dealWithWeblet(request, response, weblet);
    }

    /**
     * 继续执行当前任务，在同步块中进行
     * @param pe 执行器
     * @param getnow 现在某个用户决定继续
     * @throws Exception 无分支或无人异常 
     */
    public void continueTask(ProcessExecutor pe, long getnow, ProceedInfo info) throws Exception {
        //检测分支是否正常
        synchronized (this) {
            // If pe.isActive is false for this task's name, the call returns without doing
            // anything.
            if (!pe.isActive(getName())) {
                return;
            }
            if (!checkBranches(info)) {
                throw new NoBranchException();
            }
            // Submitted parameters become run variables before the next-user check and before any
            // transition fires.
            int len = info.getParaLength();
            for (int i = 0; i < len; i++) {
                Parameter p = info.getPara(i);
                Object v = p.getValue();
                pe.addVariable(p.getName(), v);
            }
            //检测用户名是否可用
            if (!checkNextTaskUser(info, pe)) {
                throw new NoUserException();
            }
            // The log is closed before the transitions fire.
            finishTaskInfo(pe.getId(), getnow);
            executeOut(info, pe);
        }
    }

    //检测分支合法性
    private boolean checkBranches(ProceedInfo info) throws Exception {
        // Passes when at least one requested name is both untaken and among this task's out
        // transitions, and fails on an empty request. For example, requesting a and x with only a
        // defined and untaken passes.
        if (info.getTransitionNameLength() < 1) {
			return false;
		}
        boolean check = false;
        int len = info.getTransitionNameLength();
        for (int i = 0; i < len; i++) {
            String s = info.getTransitionName(i);
            if (!getExecutedOutTransitions().contains(s)) {//不存在，应未执行的转移
                if (getOutTransition(s) != null) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    /**
     * 结束任务的日志
     * @param processexecutor 执行器
     * @param getnow 处理任务的用户
     */
    private void finishTaskInfo(long processexecutor, long getnow) {
        java.util.Date time = new java.util.Date(System.currentTimeMillis());
        TaskInfo tasknode = getTaskInfo(processexecutor);
        // No matching row means there is nothing to close.
        if (tasknode == null) {
            return;
        } else {
            tasknode.setEndTime(time);
            // Setting the run id to -1 detaches the row, so getTaskInfo for this run no longer
            // finds it.
            tasknode.setProcessexecutorid(-1);
            tasknode.update();
            //删除属于该任务点运行的用户列表中的其它用户
            List users = FSConfig.getInstance().getControl().getTaskInfoUserDAO().findByTaskId(new Long(tasknode.getId()));
            // Every user row except the acting user's is deleted, so the log keeps who handled the
            // task.
            for (int i = 0, len = users.size(); i < len; i++) {
                TaskInfoUser tasknodeuser = (TaskInfoUser) users.get(i);
                if (tasknodeuser.getUserID() == getnow) {
                    continue;
                } else {
                    tasknodeuser.remove();
                }
            }
        }
    }

    //获得本次任务单元
    private TaskInfo getTaskInfo(long pe_id) {
        // Looks up by task name and run id; when there are several matches the first one returned
        // is used.
        HashMap map = new HashMap();
        map.put("name", getName());
        map.put("processexecutorid", new Long(pe_id));
        List tasknodes = TaskInfo.getDaoAccess().findByMap(map);
        if (tasknodes.size() > 0) {
            return (TaskInfo) tasknodes.get(0);
        } else {
            return null;
        }
    }

    //检测下一节点的用户正确性
    public boolean checkNextTaskUser(ProceedInfo info, ProcessExecutor pe) {
        // Unknown or already taken names are skipped. Any remaining transition for which
        // pe.checkTaskUser returns false rejects the whole request.
        int len = info.getTransitionNameLength();
        for (int i = 0; i < len; i++) {
            String s = info.getTransitionName(i);
            if (!getExecutedOutTransitions().contains(s)) {//不存在，应未执行的转移
                TransitionImpl trans = getOutTransition(s);
                if (trans == null) {
					continue;
				}
                    if (!pe.checkTaskUser(trans)) {//校验用户
                        return false;
                    }
            }
        }
        return true;
    }

    /**
     * Unlike the base version, only the transitions named in the request fire, in request order.
     */
    protected void executeOut(ProceedInfo info, ProcessExecutor pe) {
        int len = info.getTransitionNameLength();
        for (int i = 0; i < len; i++) {
            String s = info.getTransitionName(i);
            if (!getExecutedOutTransitions().contains(s)) {//不存在，应未执行的转移
                TransitionImpl trans = getOutTransition(s);
                if (trans == null) {
					continue;
				}
                // A back transition ends processing at once: the task is removed and only that
                // transition runs, even if other names follow it.
                if (trans.isBack()) {
                    pe.removeTask(this);
                    this.remove();
                    pe.executeTransition(trans);//注意，一个任务只处理一个返回，因为它会提交返回请求
                    return;
                }
                if (addExecutedOutTransition(s)) {
                    saveOrUpdate();
                }
                // The task is removed before the last requested transition that will actually run.
                if (!hasLaterOut(info, i)) {
                    pe.removeTask(this);
                    this.remove();
                }
                pe.executeTransition(trans);
            }
        }
    }

    /**
     * Uses the same test as the main loop: a later name counts only if it is untaken and present
     * among the out transitions.
     */
    private boolean hasLaterOut(ProceedInfo info, int from) {
        for (int j = from + 1; j < info.getTransitionNameLength(); j++) {
            String s = info.getTransitionName(j);
            if (!getExecutedOutTransitions().contains(s) && getOutTransition(s) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据转移名获得出转移
     * @param name 转移名称
     * @return 出转移
     */
    private TransitionImpl getOutTransition(String name) {
        // Linear search by name; returns null when nothing matches.
        Iterator outs = getOutTransitions().iterator();
        while (outs.hasNext()) {
            TransitionImpl trans = (TransitionImpl) outs.next();
            if (trans.getName().equals(name)) {
				return trans;
			}
        }
        return null;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("ReportName")) {
				this.setReportName(reader.getElementValue());
			}
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The Task element is opened here because HumanTask and AbstractTask write only the
        // element's contents.
        writer.startTAG("Task").attr("class", this.getClass().getName());
        super.writeXML(writer);
        writer.startTAG("ReportName").textNode(this.getReportName()).end();
        writer.end();
    }

    /**
     * The no-argument form required by HumanTask does nothing; the work is done by the
     * three-argument continueTask.
     */
    public void continueTask() {

    }

    public void parseJSON(JSONObject jo) {
        super.parseJSON(jo);
        try {
            if (jo.has("form"))
                this.setReportName(jo.getString("form"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject createJSON() {

        JSONObject jo = super.createJSON();
        try {
            jo.put("form", this.getReportName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        // Needed after super.equals, which accepts any AbstractTask, before the cast below.
        if (!(o instanceof FormTask))
            return false;
        if (!ComparatorUtils.equals(this.reportName, ((FormTask) o).reportName)) {
            return false;
        }
        return true;
    }
}
