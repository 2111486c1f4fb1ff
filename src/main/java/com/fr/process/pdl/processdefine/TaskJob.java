package com.fr.process.pdl.processdefine;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class TaskJob implements Job {

	/**
	 * <p>
	 * Empty constructor for job initialization. Redundant since it is implicitly
	 * defined.
	 * </p>
	 */
	public TaskJob() {
	}

	/**
	 * Does nothing, so a scheduled run of this job performs no work.
	 */
	public void execute(JobExecutionContext context)
			throws JobExecutionException {

	}

}
