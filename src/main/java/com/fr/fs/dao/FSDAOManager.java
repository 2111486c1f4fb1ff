/*
 * Holds one lazily built JDBC DAOManager, and every DAO session is started from it. The first call
 * after startup, or after an environment change clears the field, builds the manager, checks its
 * tables and creates the schedule tables on a platform connection. A failure in those checks is
 * only logged, and the manager is still kept and returned.
 */
package com.fr.fs.dao;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.dao.DAOManager;
import com.fr.data.dao.DAOManagerFactory;
import com.fr.data.dao.DAOSession;
import com.fr.fs.dao.properties.FsJdbcDaoProperties;
import com.fr.fs.web.service.ScheduleService;
import com.fr.web.core.db.PlatformDB;

import java.sql.Connection;

public class FSDAOManager {
    private static DAOManager manager = null;

    static {
        FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
            public void envChanged() {
                // Clearing the field makes the next getJDBCDAOManager call rebuild the manager for
                // the new environment.
                manager = null;
            }
        });
    }

    public static DAOSession createSession() {
        return getJDBCDAOManager().startSession();
    }

    public static DAOManager getJDBCDAOManager() {
        if (manager == null) {
            refreshManager();
        }
        return manager;
    }

    private synchronized static void refreshManager() {
        manager = DAOManagerFactory.createJDBCDAOManager(new FsJdbcDaoProperties());

        try {
            manager.checkTables();

            Connection connection = PlatformDB.getDB().createConnection();
            try {
                ScheduleService.createScheduleTables(connection);
            } finally {
                DBUtils.closeConnection(connection);
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

}
