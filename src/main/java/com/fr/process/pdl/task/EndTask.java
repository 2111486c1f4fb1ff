/*
 * Marks an automatic task whose execution ends the run and which fires no outgoing transitions.
 */
package com.fr.process.pdl.task;

import com.fr.process.engine.processexecutor.ProcessExecutor;

/**
 * 结束任务
 * 
 */
public class EndTask extends AutoTask {

	protected void execute(ProcessExecutor pe) {
		pe.end();
	}

	protected void executeOut(ProcessExecutor pe) {
	}
	
}
