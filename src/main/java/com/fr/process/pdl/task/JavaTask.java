/*
 * A task type whose execute, readXML and writeXML do nothing, and whose getTaskRectangle returns
 * null, so its className and methodName fields keep their empty-string defaults.
 */
package com.fr.process.pdl.task;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.pdl.processdefine.TaskRect;

public class JavaTask extends AutoTask {
	private String className = "";

	private String methodName = "";

	protected void execute(ProcessExecutor pe) {
		// Do nothing
	}

	public void readXML(XMLableReader reader) {
		// Do nothing
	}

	public void writeXML(XMLPrintWriter writer) {
		// Do nothing
	}

	public TaskRect getTaskRectangle() {
		// Do nothing
		return null;
	}
}
