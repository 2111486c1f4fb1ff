/*
 * Gives the DAO layer the platform database connection and a fixed table of object-to-table
 * mappers for the platform's entities, entries, schedule tasks and process data. Both methods only
 * return these values, so the mapper set is decided once, when the class loads. The array order is
 * the order in which callers receive the mappers.
 */
package com.fr.fs.dao.properties;

import com.fr.data.dao.JdbcDaoProperties;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.fs.base.entity.EntityDAOConstants;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.schedule.task.ScheduleLinkOutput;
import com.fr.fs.schedule.task.ScheduleTask;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.engine.processservice.TaskInfo;
import com.fr.process.engine.processservice.TaskInfoUser;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.process.pdl.processdefine.SystemOfProcesses;
import com.fr.process.pdl.task.Task4Database;
import com.fr.web.core.db.PlatformDB;
import com.fr.web.platform.entry.AnalysisEntry;
import com.fr.web.platform.entry.FileEntry;
import com.fr.web.platform.entry.FolderEntry;
import com.fr.web.platform.entry.URLEntry;

public class FsJdbcDaoProperties implements JdbcDaoProperties {

    /**
     * Built once in static initialisation from mappers exposed by each entity class. The two
     * schedule mappers are passed through applyNoCheckTableObjectCase, while the others are used
     * as they are. Adding an entity type to the platform store means adding its mapper here.
     */
    private static final ObjectTableMapper[] FS_TM = {
        EntityDAOConstants.USER.TABLE_MAPPER,
        EntityDAOConstants.SROLE.TABLE_MAPPER,
        EntityDAOConstants.POST.TABLE_MAPPER,
        EntityDAOConstants.MODULE.TABLE_MAPPER,
        EntityDAOConstants.DEPARTMENT.TABLE_MAPPER,
        EntityDAOConstants.JROLE.TABLE_MAPPER,
        FolderEntry.TABLE_MAPPER,
        ReportletEntry.TABLE_MAPPER,
        FileEntry.TABLE_MAPPER,
        URLEntry.TABLE_MAPPER,
        AnalysisEntry.TABLE_MAPPER,
        EntityDAOConstants.JROLEENTRYPRIVILEGE.TABLE_MAPPER,
        EntityDAOConstants.SROLEENTRYPRIVILEGE.TABLE_MAPPER,
        EntityDAOConstants.FAVORITENODE.TABLE_MAPPER,
        EntityDAOConstants.ADHOCREPORTNODE.TABLE_MAPPER,
        ScheduleTask.OBJECT_MAPPER.applyNoCheckTableObjectCase(),
        ScheduleLinkOutput.OBJECT_MAPPER.applyNoCheckTableObjectCase(),
        ProcessOB.getObjectTableMapper(),
        SystemOfProcesses.getObjectTableMapper(),
        ProcessExecutor.getObjectTableMapper(),
        TaskInfo.getObjectTableMapper(),
        TaskInfoUser.getObjectTableMapper(),
        Task4Database.getObjectTableMapper()
        };
    
    public FsJdbcDaoProperties () {
    }

    /**
     * 创建数据库连接类
     * 
     * @return 数据库连接对象
     */
    public JDBCDatabaseConnection createDataBaseConnection() {
        // Each call delegates to PlatformDB.getDB(), so this DAO and ProcessDaoProperties point at
        // the same database.
        return PlatformDB.getDB();
    }

    /**
     * 获取全部的对象映射关系.
     * 
     * @return 映射关系的数组
     */
    public ObjectTableMapper[] getAllObjTableMappers() {
		// Returns the static array itself, not a copy, so any change a caller makes to it is seen
		// by every later caller.
		return FS_TM;
    }
}
