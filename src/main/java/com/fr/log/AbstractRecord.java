package com.fr.log;

import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;

import java.sql.Types;
import java.util.Date;
import java.util.Map;

/**
 * A record of one of the log tables of RecordTables: makes the Insert of a row, its values as
 * parameters. Texts longer than their column are cut to the column size.
 */
abstract class AbstractRecord {

	/**
	 * The name of the table the records go to.
	 */
	protected abstract String getTableName();

	protected Insert createInsert() {
		return new Insert(new Table(getTableName()));
	}

	protected void addText(Insert insert, String columnName, String value, int size) {
		if (value != null && value.length() > size) {
			value = value.substring(0, size);
		}
		insert.addColumn(columnName, Types.VARCHAR, value);
	}

	protected void addType(Insert insert, short type) {
		insert.addColumn("type", Types.TINYINT, new Byte((byte) type));
	}

	protected void addTime(Insert insert, long time) {
		insert.addColumn("time", Types.INTEGER, new Integer((int) Math.min(time, Integer.MAX_VALUE)));
	}

	protected void addLogTime(Insert insert, Date logTime) {
		insert.addColumn("logtime", Types.TIMESTAMP, logTime);
	}

	/**
	 * The ip, username and userrole columns, from the session of the current thread; left empty
	 * without a session.
	 */
	protected void addSessionColumns(Insert insert) {
		LogDuaration session = FRLogManager.getSession();
		Map parameters = session == null ? null : session.duarationParameters();
		if (parameters == null) {
			return;
		}
		addText(insert, "ip", (String) parameters.get("ip"), 255);
		addText(insert, "username", (String) parameters.get("username"), 255);
		addText(insert, "userrole", (String) parameters.get("userrole"), 255);
	}
}
