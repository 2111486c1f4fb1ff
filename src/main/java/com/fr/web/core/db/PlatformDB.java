/*
 * Supplies the platform database connection from ConfigManager and caches it in a static field
 * that is cleared on environment change. When no platform connection is configured, getDB falls
 * back to FineDB's embedded database.
 */
package com.fr.web.core.db;

import com.fr.base.FRContext;
import com.fr.base.file.ConfigManager;
import com.fr.data.impl.JDBCDatabaseConnection;

/**
 * PlatformDB
 * 平台数据库.
 */
public class PlatformDB {

    private static JDBCDatabaseConnection db = null;

    static {
        FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
            public void envChanged() {
                db = null;
            }
        });
    }

    //获取平台数据库连接, 未配置时使用FineDB.
    public static JDBCDatabaseConnection getDB() {
        if (db == null) {
            refreshDB();
        }
        // While no platform connection is configured the field stays null, so every call asks
        // ConfigManager again before falling back to FineDB.
        return db != null ? db : FineDB.getDB();
    }

    private static synchronized void refreshDB() {
        db = ConfigManager.getInstance().getPlatformConnection();
    }
}
