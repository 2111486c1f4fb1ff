/*
 * Lazily opens an embedded database named "finedb" and keeps its connection object in one static
 * field shared across the JVM. getDB calls refreshDB while the field is null, and an environment
 * change clears the field so the next getDB opens it again. Each refreshDB registers another JVM
 * shutdown hook that sends "shutdown" to the database. shutdownDB does the same on demand, and
 * both clear the field afterwards.
 */
package com.fr.web.core.db;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.pool.DBCPConnectionPoolAttr;

import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * FineDB
 * <p/>
 * finedb实际为hsqldb.jar内自带的数据库，这里设置为全局常量，在系统运行的情况下只需要
 * 取一次连接即可。
 */
public class FineDB {

    /**
     * Null means the database has not been opened yet, or was cleared by an environment change or
     * a shutdown.
     */
    private static JDBCDatabaseConnection db = null;

    static {
        // The listener is registered once, at class load. It only drops the reference and does not
        // shut the database down.
        FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
            public void envChanged() {
                db = null;
            }
        });
    }

    public static JDBCDatabaseConnection getDB() {
        if (db == null) {
            refreshDB();
        }
        return db;
    }

    /**
     * 新建内嵌数据库连接, 并注册在jvm关闭时关闭数据库的钩子.
     */
    private static synchronized void refreshDB() {
        Map properties = new HashMap();
        properties.put("hsqldb.cache_size_scale", new Integer(8));
        properties.put("hsqldb.cache_scale", new Integer(8));
        properties.put("hsqldb.cache_file_scale", new Integer(8));

        //传入表的类型
        properties.put("hsqldb.default_table_type", "cached");

        //applog 为0,表示不需要日志
        properties.put("hsqldb.applog", new Integer(0));

        // Pool sizing: 10 connections at start, up to 100 active, between 10 and 30 idle, and up
        // to 5000 ms to wait for a free connection.
        DBCPConnectionPoolAttr poolAttr = new DBCPConnectionPoolAttr();
        poolAttr.setInitialSize(10);
        poolAttr.setMaxActive(100);
        poolAttr.setMaxIdle(30);
        poolAttr.setMinIdle(10);

        poolAttr.setMaxWait(5000);

        db = DBUtils.getEmbeddedDB("finedb", properties, 2, poolAttr);

        //添加关闭数据库的钩子, 在jvm关闭的时候关闭数据库
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    // The hook locks the FineDB Class object, which is the monitor the static
                    // synchronized methods use, so it cannot interleave with refreshDB or
                    // shutdownDB. The Class is resolved once and cached in fineDBClass.
                    synchronized (fineDBClass == null ? (fineDBClass = classForName("com.fr.web.core.db.FineDB")) : fineDBClass) {
                        //关闭db
                        if (db != null) {
                            try {
                                Connection connection = db.createConnection();
                                connection.createStatement().execute("shutdown");
                            } finally {
                                // The field is cleared even if sending shutdown fails, and any
                                // exception inside the hook is swallowed by the empty catch.
                                db = null;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Exceptions reach the caller, but the finally block still clears the field, so a later getDB
     * reopens the database.
     */
    public static synchronized void shutdownDB() throws Exception {
        if (db != null) {
            try {
                Connection connection = db.createConnection();
                Statement statement = connection.createStatement();
                statement.execute("shutdown");
            } finally {
                db = null;
            }
        }
    }

    static Class fineDBClass;

    /**
     * Wraps ClassNotFoundException in a NoClassDefFoundError so that callers need no checked
     * exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
