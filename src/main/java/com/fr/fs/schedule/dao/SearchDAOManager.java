/*
 * Keeps one lazily built JDBC DAOManager for the schedule module and hands out sessions from it.
 * The first call to getJDBCDAOManager, under the class lock, creates the manager from
 * ScheduleDAOProperties, checks its tables, then generates the Quartz and schedule module tables
 * on a platform connection that is closed afterwards.
 */
package com.fr.fs.schedule.dao;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.dao.DAOManager;
import com.fr.data.dao.DAOManagerFactory;
import com.fr.data.dao.DAOSession;
import com.fr.fs.schedule.tables.ScheduleTables;
import com.fr.web.core.db.PlatformDB;
import com.fr.web.platform.tables.QuartzTables;

import java.sql.Connection;

/**
 * <p/>
 * fine schedule搜索DAOManager相关
 */
public class SearchDAOManager {
    private static DAOManager manager = null;

    public static DAOSession createSession() {
        return getJDBCDAOManager().startSession();
    }

    /**
     * 得到JDBC DAOManager
     *
     * @return 得到Manager
     */
    public synchronized static DAOManager getJDBCDAOManager() {
        if (manager == null) {
            manager = DAOManagerFactory.createJDBCDAOManager(new ScheduleDAOProperties());
            try {
                manager.checkTables();
                Connection connection = PlatformDB.getDB().createConnection();
                try {
                    QuartzTables quartzTables = new QuartzTables();
                    ScheduleTables scheduleTables = new ScheduleTables();
                    quartzTables.generatorModuleTables(connection);
                    scheduleTables.generatorModuleTables(connection);
                } finally {
                    DBUtils.closeConnection(connection);
                }

            } catch (Exception e) {
                // Setup errors are only logged; manager is already assigned, so later calls return
                // it without retrying the table setup.
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        return manager;
    }
}
