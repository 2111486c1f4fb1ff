package com.fr.web.core.excel;

import com.fr.base.FRContext;
import com.fr.data.dao.DAOManagerFactory;
import com.fr.data.dao.DAOSession;
import com.fr.data.dao.JDBCDAOManager;
import com.fr.data.dao.JdbcDaoProperties;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.web.core.db.FineDB;

/**
 * Excel提交任务的DAO: 任务保存在内置数据库FineDB里, 表在第一次使用时建立.
 */
public class ExcelSubmitDAOManager {

    private static JDBCDAOManager manager = null;

    private ExcelSubmitDAOManager() {
    }

    private static synchronized JDBCDAOManager getManager() {
        if (manager == null) {
            manager = DAOManagerFactory.createJDBCDAOManager(new JdbcDaoProperties() {
                public JDBCDatabaseConnection createDataBaseConnection() {
                    return FineDB.getDB();
                }

                public ObjectTableMapper[] getAllObjTableMappers() {
                    return new ObjectTableMapper[]{ExcelSubmitTask.TABLE_MAPPER};
                }
            });
            // 表不存在时建表; 失败只记录, 之后的操作会报出错误
            try {
                manager.checkTables();
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        return manager;
    }

    /**
     * 新开一个DAOSession
     */
    public static DAOSession createSession() {
        return getManager().startSession();
    }
}
