/*
 * Declares a task type whose behavior does nothing and whose getTaskRectangle returns null.
 */
package com.fr.process.pdl.task;

import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.processdefine.TaskRect;
import com.fr.process.pdl.transition.TransitionImpl;

import java.util.Set;

/**
 * 组合任务
 * 可由多个子任务组成
 */
public class GroupTask extends AbstractTask {
	private Set taskSet;
	
	/**
	 * An arriving transition is neither recorded nor passed on.
	 */
	public void behavior(ProcessExecutor pe, TransitionImpl trans){
		
	}

    public TaskRect getTaskRectangle() {
    	return null;
    }

}
