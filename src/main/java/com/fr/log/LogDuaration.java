package com.fr.log;

import java.util.Map;

/**
 * A stretch of work the log can name its records after (a session on a report).
 */
public interface LogDuaration {

	/**
	 * The name the records made during this stretch start with, as the name of the report.
	 */
	public String getDuarationPrefix();

	/**
	 * Who works in this stretch, as the record columns "ip", "username" and "userrole" to their
	 * values.
	 */
	public Map duarationParameters();
}
