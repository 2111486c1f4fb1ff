/*
 * Supplies the platform database connection and a set of object-table mappers that grows at run
 * time through addTableMapper. Reads and additions synchronise on the same instance, so a read
 * returns a consistent snapshot of the list.
 */
package com.fr.fs.dao.properties;

import com.fr.data.dao.JdbcDaoProperties;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.web.core.db.PlatformDB;

import java.util.ArrayList;
import java.util.List;

public class ProcessDaoProperties implements JdbcDaoProperties {

	private List processTableMapper;
	
	public ProcessDaoProperties() {
		processTableMapper = new ArrayList();
	}
    /**
     * 创建数据库连接类
     * 
     * @return 数据库连接对象
     */
    public JDBCDatabaseConnection createDataBaseConnection() {
        return PlatformDB.getDB();
    }

    /**
     * 获取全部的对象映射关系.
     * 
     * @return 映射关系的数组
     */
    public ObjectTableMapper[] getAllObjTableMappers() {
		return getTableMapper();
    }
    
	/**
	 * Copies the list into a fresh array on each call, so callers never see later additions. An
	 * empty list yields a zero-length array.
	 */
	private synchronized ObjectTableMapper[] getTableMapper() {
		ObjectTableMapper[] tableMappers = new ObjectTableMapper[processTableMapper.size()];
		for(int i = 0; i < tableMappers.length; i++) {
			tableMappers[i] = (ObjectTableMapper) processTableMapper.get(i);
		}
		return tableMappers;
	}
	
	/**
	 * Takes the same lock as getTableMapper. Duplicates are not checked, and each one is appended
	 * again.
	 */
	public synchronized void addTableMapper(ObjectTableMapper tableMapper) {
		processTableMapper.add(tableMapper);
	}
}
