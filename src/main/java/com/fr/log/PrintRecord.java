package com.fr.log;

import com.fr.data.core.db.dml.Insert;

import java.util.Date;

/**
 * Records of prints, in the table fr_ptrecord.
 */
public class PrintRecord extends AbstractRecord {

	private static PrintRecord instance = new PrintRecord();

	public static PrintRecord getInstance() {
		return instance;
	}

	private PrintRecord() {
	}

	protected String getTableName() {
		return "fr_ptrecord";
	}

	/**
	 * A print of the template tname with its parameters.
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
