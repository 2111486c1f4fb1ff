/*
 * Drops platform database tables in two groups: one call drops the entry tables for folders,
 * reportlets, files, URLs and analyses, and the other drops entity tables such as users, roles,
 * posts, modules, departments, role entry privileges, favorites and ad hoc report nodes. Each call
 * builds a fresh JDBC DAO manager from a properties object whose mapper list decides which tables
 * go.
 */
package com.fr.fs.control;

import com.fr.data.dao.DAOManagerFactory;
import com.fr.data.dao.JdbcDaoProperties;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.web.core.db.PlatformDB;
import com.fr.web.platform.entry.AnalysisEntry;
import com.fr.web.platform.entry.FileEntry;
import com.fr.web.platform.entry.FolderEntry;
import com.fr.web.platform.entry.URLEntry;

public class ManagerControl {

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static ManagerControl mc;

    public static ManagerControl getInstance() {
        if (mc == null)
            mc = new ManagerControl();
        return mc;
    }

    public void dropAllTablesExceptEntry() throws Exception {
        DAOManagerFactory.createJDBCDAOManager(new NEProperty()).dropTables();
    }

    public void dropAllEntryTables() throws Exception {
        DAOManagerFactory.createJDBCDAOManager(new EProperty()).dropTables();
    }

    /**
     * Properties for the entry tables; like NEProperty, it takes its connection from
     * PlatformDB.getDB().
     */
    private static class EProperty implements JdbcDaoProperties {
        public JDBCDatabaseConnection createDataBaseConnection() {
            return PlatformDB.getDB();
        }

        public ObjectTableMapper[] getAllObjTableMappers() {
            return new ObjectTableMapper[]{
                    FolderEntry.TABLE_MAPPER,
                    ReportletEntry.TABLE_MAPPER,
                    FileEntry.TABLE_MAPPER,
                    URLEntry.TABLE_MAPPER,
                    AnalysisEntry.TABLE_MAPPER};
        }
    }

    private static class NEProperty implements JdbcDaoProperties {
        public JDBCDatabaseConnection createDataBaseConnection() {
            return PlatformDB.getDB();
        }

        public ObjectTableMapper[] getAllObjTableMappers() {
            // dropAllTablesExceptEntry drops only the tables listed here, so a new entity table's
            // mapper must be added to this array to be included.
            return new ObjectTableMapper[]{
                    EntityDAOConstants.USER.TABLE_MAPPER,
                    EntityDAOConstants.SROLE.TABLE_MAPPER,
                    EntityDAOConstants.POST.TABLE_MAPPER,
                    EntityDAOConstants.MODULE.TABLE_MAPPER,

                    EntityDAOConstants.DEPARTMENT.TABLE_MAPPER,

                    EntityDAOConstants.JROLE.TABLE_MAPPER,
                    EntityDAOConstants.JROLEENTRYPRIVILEGE.TABLE_MAPPER,
                    EntityDAOConstants.SROLEENTRYPRIVILEGE.TABLE_MAPPER,

                    EntityDAOConstants.FAVORITENODE.TABLE_MAPPER,
                    EntityDAOConstants.ADHOCREPORTNODE.TABLE_MAPPER
            };
        }
    }

}
