/*
 * A trigger transition that fires when the incoming value, read as an integer, equals its day
 * count, and that can book a one-shot Quartz job that many days ahead. The job's name and group
 * are both the target transition name, so createScheduleTask and removeScheduleTask address the
 * same job. A repeated create call reschedules the existing job instead of adding a second one.
 * XML adds a LimitDays element, and the JSON methods do nothing.
 */
package com.fr.process.pdl.transition;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.fs.schedule.ScheduleContext;
import com.fr.fs.schedule.trigger.OnceITrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

import java.util.Date;

public class LimitDayTransition extends TriggerTransition {
	public static String typeName ="limitday";

	private int days;

	public boolean executeValue(Object professionValue) {
		// The value's toString must parse as an integer, or a NumberFormatException is thrown; for
		// example "3" matches days = 3.
		if (new Integer(professionValue.toString()).intValue() == days) {
			return true;
		}
		return false;
	}

	public String getType() {
		return "days";
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	/**
	 * 创建调度任务
	 */
	public void createScheduleTask(long processExecutorID) {

		// No job is booked without a target or with fewer than one day.
		if (this.getTransition() == null || this.days < 1) {
			return;
		}
		JobDetail jobDetail = new JobDetail(this.getTransition(), this
				.getTransition(), TransitionJob.class);

		jobDetail.getJobDataMap().put(TransitionJob.NAME, this.getTransition());
		jobDetail.getJobDataMap().put(TransitionJob.PROCESSEXECUTORID,
				processExecutorID);

		OnceITrigger onceITrigger = new OnceITrigger();
		onceITrigger
				.setStartTime(new Date(System.currentTimeMillis() + days * 86400000L));
		Trigger trigger = onceITrigger.createTrigger();

		trigger.setJobName(jobDetail.getName());
		trigger.setJobGroup(jobDetail.getGroup());
		try {
			Scheduler scheduler = ScheduleContext.getScheduler();
			// If the job already has triggers, only its trigger is replaced; otherwise the job is
			// stored together with the new trigger.
			if (scheduler.getTriggersOfJob(jobDetail.getName(),
					jobDetail.getGroup()).length > 0) {
				scheduler.rescheduleJob(jobDetail.getName(), jobDetail
						.getGroup(), trigger);
			} else {

				scheduler.scheduleJob(jobDetail, trigger);
			}

		} catch (SchedulerException e) {
			FRContext.getLogger().error(e.getMessage(),e);
		}

	}

	/**
	 * 移除调度任务
	 */
	public void removeScheduleTask() {
		Scheduler scheduler = ScheduleContext.getScheduler();
		try {
			// Uses the target name as both job name and group, matching the key built in
			// createScheduleTask.
			scheduler.deleteJob(this.getTransition(), this.getTransition());
		} catch (SchedulerException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 输出为xml
	 */
	public void writeXML(XMLPrintWriter writer) {
		// 类tag和属性
		writer.startTAG("TriggerTransition").attr("class",this.getClass().getName());
		super.writeXML(writer);
		writer.startTAG("LimitDays").textNode(String.valueOf(getDays())).end();
		writer.end();
	}

	/**
	 * 读取xml
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tableName = reader.getTagName();
			if (tableName.equals("LimitDays")) {
				// The LimitDays text must be an integer string, or a NumberFormatException is
				// thrown.
				this.setDays(new Integer(reader.getContent()).intValue());
			}
		}
	}

	public void parseJSON(JSONObject jo) {
	}

	public JSONObject createJSON() {
		return null;
	}
}
