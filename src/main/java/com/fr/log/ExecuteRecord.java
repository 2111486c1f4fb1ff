package com.fr.log;

import com.fr.data.core.db.dml.Insert;

import java.util.Date;

/**
 * Records of report executions, in the table fr_exerecord.
 */
public class ExecuteRecord extends AbstractRecord {

	private static ExecuteRecord instance = new ExecuteRecord();

	public static ExecuteRecord getInstance() {
		return instance;
	}

	private ExecuteRecord() {
	}

	protected String getTableName() {
		return "fr_exerecord";
	}

	/**
	 * An execution of the template tname with its parameters, taking time milliseconds.
	 */
	public Insert createInsert(String tname, short type, String param, long time, Date logTime) {
		Insert insert = createInsert(tname, type, param, logTime);
		addTime(insert, time);
		return insert;
	}

	/**
	 * An access to the template tname that executes nothing, so it has no time.
	 */
	public Insert createInsert(String tname, short type, String param, Date logTime) {
		Insert insert = createInsert();
		addText(insert, "tname", tname, 255);
		addType(insert, type);
		addText(insert, "param", param, 2047);
		addSessionColumns(insert);
		addLogTime(insert, logTime);
		return insert;
	}
}
