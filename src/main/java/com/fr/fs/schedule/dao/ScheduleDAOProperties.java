package com.fr.fs.schedule.dao;

import com.fr.data.dao.JdbcDaoProperties;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.schedule.output.ClassOutputFileAction;
import com.fr.fs.schedule.output.EmailNotification;
import com.fr.fs.schedule.output.FTPTransmission;
import com.fr.fs.schedule.output.FileActionList;
import com.fr.fs.schedule.output.PrintRWorkbookAction;
import com.fr.fs.schedule.output.ScheduledOutput;
import com.fr.fs.schedule.task.ScheduleLinkOutput;
import com.fr.fs.schedule.task.ScheduleTask;
import com.fr.fs.schedule.trigger.CalendarITrigger;
import com.fr.fs.schedule.trigger.OnceITrigger;
import com.fr.fs.schedule.trigger.SimpleITrigger;
import com.fr.web.core.db.PlatformDB;
import com.fr.web.platform.entry.FileEntry;

/**
 * implements the interface JdbcDaoProperties. preparing for the complete
 * initialization of a JdbcDAOManager and JdbcDAOSession.
 */
public class ScheduleDAOProperties implements JdbcDaoProperties {

	/**
	 * Construct an instance of JDBCDatabaseConnection. adopted Database
	 * Connection Strategy.
	 * 
	 * @return Database Connection Instance.
	 */
	public JDBCDatabaseConnection createDataBaseConnection() {
		// Uses the platform database connection, so the schedule tables live in the same database
		// as the platform.
		return PlatformDB.getDB();
	}

	/**
	 * providing unique ObjectTableMappers, to create an instance of
	 * ObjectRegion.
	 * 
	 * @return An array of ObjectTableMappers wrapped part of constructing an
	 *         ObjectRegion's instance .
	 */
	public ObjectTableMapper[] getAllObjTableMappers() {
		// Only classes listed here are mapped by the DAO manager; an entity whose mapper is
		// missing cannot be loaded, listed or saved through SearchDAOManager sessions.
		ObjectTableMapper[] mappers = new ObjectTableMapper[] {
				ScheduleTask.OBJECT_MAPPER, ScheduledOutput.OBJECT_MAPPER,
				FileActionList.OBJECT_MAPPER, EmailNotification.OBJECT_MAPPER,
				FTPTransmission.OBJECT_MAPPER,
				PrintRWorkbookAction.OBJECT_MAPPER,
				ClassOutputFileAction.OBJECT_MAPPER, OnceITrigger.OBJECT_MAPPER,
				SimpleITrigger.OBJECT_MAPPER, CalendarITrigger.OBJECT_MAPPER,
				ScheduleLinkOutput.OBJECT_MAPPER, ReportletEntry.TABLE_MAPPER,
				FileEntry.TABLE_MAPPER };

		return mappers;
	}
}
