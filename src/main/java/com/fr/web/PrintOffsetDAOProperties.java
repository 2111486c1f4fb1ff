package com.fr.web;

import com.fr.data.dao.JdbcDaoProperties;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.web.core.db.FineDB;

/**
 * 打印偏移设置的DAO配置: 存在内置数据库FineDB里.
 */
public class PrintOffsetDAOProperties implements JdbcDaoProperties {

    public JDBCDatabaseConnection createDataBaseConnection() {
        return FineDB.getDB();
    }

    public ObjectTableMapper[] getAllObjTableMappers() {
        return new ObjectTableMapper[]{
                PrinterOffsetAction.OBJECT_MAPPER,
                OffsetIPRelativeAction.OBJECT_MAPPER};
    }
}
