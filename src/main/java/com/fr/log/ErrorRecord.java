package com.fr.log;

import com.fr.data.core.db.dml.Insert;

import java.sql.Types;
import java.util.Date;

/**
 * Records of errors, in the table fr_errrecord: the template, the information of the work that
 * failed, the message and the stack trace.
 */
public class ErrorRecord extends AbstractRecord {

	private static ErrorRecord instance = new ErrorRecord();

	public static ErrorRecord getInstance() {
		return instance;
	}

	private ErrorRecord() {
	}

	protected String getTableName() {
		return "fr_errrecord";
	}

	public Insert createInsert(String tname, short type, String sinfo, String msg, String trace, Date logTime) {
		Insert insert = createInsert();
		addText(insert, "tname", tname, 255);
		addText(insert, "sinfo", sinfo, 2047);
		addType(insert, type);
		addText(insert, "msg", msg, 1023);
		insert.addColumn("trace", Types.LONGVARCHAR, trace);
		addLogTime(insert, logTime);
		return insert;
	}
}
