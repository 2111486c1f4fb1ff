/*
 * Contract for objects that register a schedule task with a Quartz Scheduler.
 */
package com.fr.fs.schedule;

import com.fr.fs.schedule.task.ScheduleTask;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

/**
 * 可调度的
 */
public interface Schedulable {
	void schedule(Scheduler scheduler, ScheduleTask task) throws SchedulerException;
}
