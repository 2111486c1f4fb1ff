/*
 * Holds static scheduling state shared across callers. A JDBC DAO manager is built lazily from
 * ScheduleDAOProperties, and DAO sessions are started from it. A Quartz Scheduler must be set
 * through setScheduler before getScheduler returns non-null.
 */
package com.fr.fs.schedule;

import com.fr.data.dao.DAOManagerFactory;
import com.fr.data.dao.DAOSession;
import com.fr.data.dao.JDBCDAOManager;
import com.fr.fs.schedule.dao.ScheduleDAOProperties;
import org.quartz.Scheduler;

public abstract class ScheduleContext {
	
	private static JDBCDAOManager jdbcDaoManager;
    private static Scheduler scheduler;
	
	public static JDBCDAOManager getJdbcDaoManager() {
		if (jdbcDaoManager == null) {
			jdbcDaoManager = DAOManagerFactory.createJDBCDAOManager(new ScheduleDAOProperties());
		}
		return jdbcDaoManager;
	}

	public static DAOSession createDAOSession() {
		return getJdbcDaoManager().startSession();
	}

    /**
     * 设置对应的Schedule
     */
    public static void setScheduler(Scheduler scheduler){
        ScheduleContext.scheduler = scheduler;
    }


    public static Scheduler getScheduler() {
       return scheduler;
    }


}
