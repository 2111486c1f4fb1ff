package com.fr.log;

import com.fr.data.core.db.dml.Insert;

import java.util.Date;

/**
 * Records of exports, in the table fr_exprecord.
 */
public class ExportRecord extends AbstractRecord {

	private static ExportRecord instance = new ExportRecord();

	public static ExportRecord getInstance() {
		return instance;
	}

	private ExportRecord() {
	}

	protected String getTableName() {
		return "fr_exprecord";
	}

	/**
	 * An export of the template tname with its parameters, taking time milliseconds.
	 */
	public Insert createInsert(String tname, short type, String param, long time, Date logTime) {
		Insert insert = createInsert();
		addText(insert, "tname", tname, 255);
		addType(insert, type);
		addText(insert, "param", param, 2047);
		addSessionColumns(insert);
		addTime(insert, time);
		addLogTime(insert, logTime);
		return insert;
	}
}
