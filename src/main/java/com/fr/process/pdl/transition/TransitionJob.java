/*
 * The Quartz Job class that LimitDayTransition books for delayed transitions. NAME and
 * PROCESSEXECUTORID are the job data map keys for the target transition and the executor id.
 * execute has an empty body.
 */
package com.fr.process.pdl.transition;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * 转换相关的调度任务
 */
public class TransitionJob implements Job {

    public static String NAME = "TransitionJob"; 
    
    public static String DAYS = "Days";
    
    public static String PROCESSEXECUTORID = "ProcessExecutorID";
    
    /**
     * Quartz builds job instances through a public no-argument constructor.
     */
    public TransitionJob() {
    }
    
    /**
     * @throws JobExecutionException 调度异常
      */
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException { 
    }
}
