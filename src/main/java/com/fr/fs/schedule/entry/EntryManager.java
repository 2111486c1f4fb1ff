/*
 * Carries out the schedule actions for report tasks: listing a group's tasks as JSON, saving a
 * task from JSON and registering its Quartz job, deleting tasks, reading a template's parameters,
 * and pausing or resuming a job. Each task's job is keyed in Quartz by the task name within the
 * display name of the ReportletEntry loaded by the task's groupId, so every scheduler call
 * rebuilds that pair. JSON and scheduler errors are logged, not thrown.
 */
package com.fr.fs.schedule.entry;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.output.ScheduledOutput;
import com.fr.fs.schedule.task.ScheduleTask;
import com.fr.fs.schedule.trigger.CalendarITrigger;
import com.fr.fs.schedule.trigger.ITrigger;
import com.fr.fs.schedule.trigger.OnceITrigger;
import com.fr.fs.schedule.trigger.SimpleITrigger;
import com.fr.report.TemplateWorkBook;
import com.fr.report.io.TemplateWorkBookIO;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import com.fr.web.platform.TransmitParameters;

import java.util.List;

public class EntryManager{
	
	/**
	 * groupId holds the id of the owning ReportletEntry; a task whose JSON cannot be built is
	 * logged and left out of the array.
	 */
	public static JSONArray getTasks(long groupId) {
		JSONArray jsonarray = new JSONArray();
		List  taskList = ScheduleContext.createDAOSession().listByFieldValue(ScheduleTask.class, "groupId", new Long(groupId));
		for (int i = 0; i < taskList.size(); i++) {
			ScheduleTask task = (ScheduleTask) taskList.get(i);
			try {
				jsonarray.put(task.createJSONConfig());
			} catch (JSONException e1) {
				FRContext.getLogger().error(e1.getMessage(), e1);
			}
		}
		return jsonarray;
	}

	/**
	 * Only "once", "simple" and "calendar" are known; any other type, a missing key or a parse
	 * error yields null.
	 */
	public static ITrigger parseITrigger(JSONObject jsonob) {
		ITrigger iTrigger = null;
		try {
			String type = jsonob.getString("recurrenceType");
			if ("once".equals(type))
				iTrigger = OnceITrigger.analyzeJSON(jsonob);
			else if ("simple".equals(type))
				iTrigger = SimpleITrigger.analyzeJSON(jsonob);
			else if ("calendar".equals(type))
				iTrigger = CalendarITrigger.analyzeJSON(jsonob);
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return iTrigger;
	}

	/**
	 * JSON with no "id" creates a task, otherwise the stored one is edited. The record is saved
	 * before scheduling, so a SchedulerException is only logged and the save stands.
	 */
	public static void addOrUpdateTask(JSONObject jsonob, long groupId) {
		try {
			String name = jsonob.getString("name");
			String description = jsonob.getString("description");
			ITrigger iTrigger = parseITrigger(jsonob.getJSONObject("iTrigger"));
			// This lands in the outer catch, so a task with an unreadable trigger is logged and
			// never saved.
			if (iTrigger == null)
				throw new JSONException("Unable to read the trigger of task " + name);
			TransmitParameters par = TransmitParameters.parseJSON(jsonob
					.getJSONArray("taskParameters"));
			ScheduledOutput scheduledOutput = ScheduledOutput
					.analyzeJSON(jsonob.getJSONObject("scheduledOutput"));

			ScheduleTask scheduleTask = null;
			ITrigger oldIT = null;
			String oldName = null;
			// The old trigger and name are read before the setters overwrite them; the scheduler
			// step needs both to reach what Quartz already holds.
			if (jsonob.has("id")) {
				scheduleTask = (ScheduleTask) ScheduleContext.createDAOSession().load(ScheduleTask.class, jsonob
						.getLong("id"));
				oldIT = scheduleTask.getITrigger();

				oldName = scheduleTask.getName();
				scheduleTask.setGroupId(groupId);
				scheduleTask.setName(name);
				scheduleTask.setDescription(description);
				scheduleTask.setITrigger(iTrigger);
				scheduleTask.setTaskParameters(par);
				scheduleTask.setScheduledOutput(scheduledOutput);
			} else {
				scheduleTask = new ScheduleTask(groupId, name, description,
						iTrigger, par, scheduledOutput);
			}

			ScheduleContext.createDAOSession().saveOrUpdate(scheduleTask);

			Scheduler scheduler = ScheduleContext.getScheduler();
			// 调用quartz接口形成JobDetail
			ReportletEntry reportletEntry = (ReportletEntry) ScheduleContext.createDAOSession().load(ReportletEntry.class, groupId);
			
			JobDetail jobDetail = new JobDetail(scheduleTask.getName(),
					reportletEntry.getDisplayName(), reportletEntry.getReportJobClass());
			jobDetail.setDescription(scheduleTask.getDescription());
			// The job finds its task and reportlet by these ids under these keys, which
			// ReportletEntry.schedule also uses.
			jobDetail.getJobDataMap().put(
					"__task__", scheduleTask.getId());
			jobDetail.getJobDataMap().put(
					"__reportlet__", reportletEntry.getId());
			// 调用quartz接口
			Trigger trigger = iTrigger.createTrigger();
			trigger.setJobName(jobDetail.getName());
			trigger.setJobGroup(jobDetail.getGroup());
			// 添加到scheduler中
			try {
				// A renamed task's job under its old name is removed first.
				if (oldName != null && !oldName.equals(jobDetail.getName()))
					scheduler.deleteJob(oldName, jobDetail.getGroup());
				// An edited task whose job already has triggers is rescheduled under the old
				// trigger's name and group; otherwise the job and trigger are added together.
				if (oldIT != null && scheduler.getTriggersOfJob(jobDetail.getName(),
						jobDetail.getGroup()).length > 0)
					scheduler.rescheduleJob(oldIT.createTrigger().getName(),
							oldIT.createTrigger().getGroup(), trigger);
				else {
					// Quartz's scheduleJob rejects a job whose name and group already exist, so
					// any leftover is removed first; new tasks and edited ones without triggers
					// come here.
					scheduler.deleteJob(jobDetail.getName(), jobDetail.getGroup());
					scheduler.scheduleJob(jobDetail, trigger);
				}
			} catch (SchedulerException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}
	
	public static void delTasks(String tasks){
		// Ids arrive comma-separated, e.g. "3,7" deletes 3 then 7. An empty or spaced piece, as in
		// "3,,7", makes parseLong throw after earlier ids are already deleted.
		String taskid[] = tasks.split(",");
		for(int i = 0; i < taskid.length; i++){
			long id = Long.parseLong(taskid[i]);
			ScheduleTask scheduleTask = (ScheduleTask) ScheduleContext.createDAOSession().load(ScheduleTask.class, id);
			deleteTask(scheduleTask);
		}
	}
	
	/**
	 * Removes the Quartz job first, then the database row; a scheduler failure is only logged, so
	 * the row is deleted even if the job stays.
	 */
	private static void deleteTask(ScheduleTask scheduleTask) {
		Scheduler scheduler = ScheduleContext.getScheduler();
		long groupId = scheduleTask.getGroupId();
		ReportletEntry reportletEntry = (ReportletEntry) ScheduleContext.createDAOSession().load(ReportletEntry.class, groupId);
		try {
			scheduler.deleteJob(
					scheduleTask.getName(), reportletEntry.getDisplayName());
		} catch (SchedulerException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		// 删除db
		ScheduleContext.createDAOSession().delete(scheduleTask);
	}
	
	/**
	 * A template that cannot be read, or one with no parameters, gives an empty array.
	 */
	public static JSONArray getParameters(String wblPath){
		JSONArray jsonarray = new JSONArray();
        //解析wbl模版对应的参数
        TemplateWorkBook twb = null;
	    try {
			twb = TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), wblPath);
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		if (twb == null) {
			return jsonarray;
		}
		Parameter[] parameters = twb.getParameters();
	    if(parameters.length > 0){
	    	TransmitParameters sp = new TransmitParameters(parameters);
	    	try {
				jsonarray = sp.createJSON();
			} catch (JSONException e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
	    }
	    return jsonarray;
	}
	
	//任务状态变换: 运行中则暂停, 否则恢复
	public static int stateJob(long id) {
		// Stays -1 when the job has no triggers or the scheduler throws before a state is read.
		int state = -1;
		Scheduler scheduler = ScheduleContext.getScheduler();
		ScheduleTask scheduleTask = (ScheduleTask) ScheduleContext.createDAOSession().load(ScheduleTask.class, id);
        // A start time still in the future is reported as waiting and leaves the job untouched.
        if( scheduleTask.getITrigger().getStartTime() != null && scheduleTask.getITrigger().getStartTime().getTime() > System.currentTimeMillis()){
			return ITrigger.WAITSTATE;
		}
		ReportletEntry reportletEntry = (ReportletEntry) ScheduleContext.createDAOSession().load(ReportletEntry.class, scheduleTask
				.getGroupId());
		Trigger[] triggers;
		try {
			triggers = scheduler.getTriggersOfJob(scheduleTask.getName(),
					reportletEntry.getDisplayName());
			if(triggers.length > 0){
				// Only the first trigger decides: NORMAL pauses the whole job, and any other state
				// resumes it. The state is read again afterwards, so the caller gets the state
				// after the toggle.
				Trigger trigger = triggers[0];
				state = scheduler.getTriggerState(trigger.getName(), trigger.getGroup());
				if(state == Trigger.STATE_NORMAL){ 
					scheduler.pauseJob(trigger.getJobName(), trigger.getJobGroup());
				}else{					
					scheduler.resumeJob(trigger.getJobName(), trigger.getJobGroup());
				}
				state = scheduler.getTriggerState(trigger.getName(), trigger.getGroup());
			}
		} catch (SchedulerException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return state;
	}
}
