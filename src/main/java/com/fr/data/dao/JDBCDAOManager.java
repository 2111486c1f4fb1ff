/*
 * Keeps the object-to-table mappers in a ListMap and creates or drops their tables over JDBC.
 * Construction registers each mapper under its class name. It then derives one extra link-table
 * mapper for each distinct class combination that a field declares through its indirect related
 * classes, and stores it under a ClassArrayKey. Mappers flagged to check their table become
 * ObjectMappingTable entries. Their array order drives checkTables (tables, then foreign keys,
 * then initial data) and dropTables (reverse order). Sessions from startSession use this manager
 * for mapper lookups and connections.
 */
package com.fr.data.dao;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListMap;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JDBCDAOManager implements DAOManager {	
	private Connection databaseConnection;
	/**
	 * Keys are class-name Strings for the mappers passed in and ClassArrayKey objects for the
	 * generated link tables. getByIndex relies on the ListMap keeping insertion order.
	 */
	private ListMap mapping;
	/**
	 * Built once by initTableObject and read by checkTables and dropTables.
	 */
	private ObjectMappingTable[] tableObjs;
	
	public JDBCDAOManager(JDBCDatabaseConnection databaseConnection, ObjectTableMapper[] mapping) {
		this.databaseConnection = databaseConnection;
		this.mapping = new ListMap();
		for (int i = 0; i < mapping.length; i ++){
			this.mapping.put(mapping[i].getObjectClass().getName(), mapping[i]);
		}
		initTableObject();
	}
	
	private void initTableObject(){
		if (tableObjs == null){
			List tempTableObjs = new ArrayList(mapping.size());
			// Link mappers are collected here and added only after the scan, so the scan covers
			// just the mappers that were passed in.
			Map mx = new HashMap();
			for (int p = 0, pLen = mapping.size(); p < pLen; p ++){
				final ObjectTableMapper map = (ObjectTableMapper) mapping.getByIndex(p);
				FieldColumnMapper[] mapMt = map.getFieldColumnMappers();
				if (mapMt != null){
					for (int i =0; i < mapMt.length; i ++){
						Class[] relClazz = mapMt[i].getIndirectRelatedClass();
						if (relClazz != null && relClazz.length > 0){
							ClassArrayKey xyz = ClassArrayKey.getInstance(map.getObjectClass(), relClazz);
							// A class combination that already has a link mapper is not built
							// again.
							if (! mx.containsKey(xyz)){
								boolean isSuccess = true;
								// Slot 0 holds the surrogate id, slot 1 the foreign key to the
								// owning class, and slots 2 onward one foreign key per related
								// class. For example, an owner with one related class needs 3
								// mappers.
								FieldColumnMapper[] partMapping = new FieldColumnMapper[relClazz.length + 2];
								FieldColumnMapper pk1 = map.getPrimaryKey();
								if (pk1 != null){
		                            partMapping[0] = new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10));
		                            // The column is named after the short class name plus "id" and
		                            // copies the owner key's type. The column size is cloned, so
		                            // the link table does not share the size object.
		                            partMapping[1] = new MToOForeignFCMapper(DAOUtils.getClassNameWithOutPath(map.getObjectClass()), pk1.getType(), 
		                                    DAOUtils.getClassNameWithOutPath(map.getObjectClass()) + "id", pk1.getColumnSize().cloneNew() ,false, map.getObjectClass(), true);
		                            List tableNames = new ArrayList(4);
		                            tableNames.add(DAOUtils.getClassNameWithOutPath(map.getObjectClass()));
		                            for (int rdx = 0; rdx < relClazz.length; rdx ++){
		                            	ObjectTableMapper xyMapper = (ObjectTableMapper) mapping.get(relClazz[rdx].getName());
		                            	// A related class that is unmapped or has no primary key
		                            	// abandons this link table, and the failure is logged
		                            	// below.
		                            	if (xyMapper == null){
		                            		isSuccess = false;
		                            		break;
		                            	}
		                            	FieldColumnMapper pk2 = xyMapper.getPrimaryKey();
		                            	if (pk2 == null){
		                            		isSuccess = false;
		                            		break;
		                            	}
		                                partMapping[rdx + 2] = new MToOForeignFCMapper(DAOUtils.getClassNameWithOutPath(relClazz[rdx]), pk2.getType(), 
		                                        DAOUtils.getClassNameWithOutPath(relClazz[rdx]) + "id", pk2.getColumnSize().cloneNew(), false, relClazz[rdx], true);
		                                tableNames.add(DAOUtils.getClassNameWithOutPath(relClazz[rdx]));
		                            }
		                            if (isSuccess) {
		                            // Sorting makes the table name independent of the declared
		                            // order. Sorted names [A, B] give "FR_T_A_B".
		                            Collections.sort(tableNames, STR_COMPARATOR);
		                            StringBuffer buffer = new StringBuffer("FR_T_");
									for (int i1 = 0, len = tableNames.size(); i1 < len; i1++) {
										if (i1 == 0) {
											buffer.append(tableNames.get(i1));
										} else {
											buffer.append("_").append(tableNames.get(i1));
										}
									}
									// Every foreign key column (all slots but the id) forms the
									// single many-to-many group passed to the new mapper.
									String[] mtStr = new String[partMapping.length - 1];
									for (int mi = 0; mi < mtStr.length; mi ++){
										mtStr[mi] = partMapping[mi + 1].getColumnName();
									}
		                            String[][] mToM = new String[][]{mtStr};
		                            ObjectTableMapper itmMapper = new ObjectTableMapper(new Table(buffer.toString()), partMapping, mToM);
		                            mx.put(xyz, itmMapper);
		                            }
								} else {
									isSuccess = false;
								}
								if (!isSuccess){
									StringBuffer buffer = new StringBuffer("The related Table with Class ");
									buffer.append(map.getObjectClass());
									for (int rdx = 0; rdx < relClazz.length; rdx ++){
										buffer.append(", ").append(relClazz[rdx]);
									}
									buffer.append(" create failed!");
									FRContext.getLogger().error(buffer.toString());
								}
							}
						}
					}
				}
			}
			// Link mappers go in after the supplied ones, so their tables come later in tableObjs.
			for (Iterator itx = mx.entrySet().iterator(); itx.hasNext();){
				Map.Entry entry = (Map.Entry) itx.next();
				mapping.put(entry.getKey(), entry.getValue());
			}
			// Only mappers whose shouleCheckTable is true get an ObjectMappingTable, and each one
			// receives the full mapping.
			for (int y = 0, yLen = mapping.size(); y < yLen; y ++){
				ObjectTableMapper tx = (ObjectTableMapper) mapping.getByIndex(y);
				if (tx.shouleCheckTable()){
					tempTableObjs.add(ObjectMappingTable.createObjectMappingTable(tx, mapping));
				}
			}
			this.tableObjs = (ObjectMappingTable[]) tempTableObjs.toArray(new ObjectMappingTable[tempTableObjs.size()]);
		}
	}

	private static Comparator STR_COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2) {
			return ComparatorUtils.compare(o1, o2);
		}
	};
	
	/**
	 * Uses one connection with auto-commit off. Every table is created before any foreign key, so
	 * a key can refer to a table later in the array. initData is given a fresh session rather than
	 * this connection. On any exception the connection is rolled back, a rollback failure is only
	 * logged, and the original exception is rethrown. The connection is closed in every case.
	 */
	public void checkTables() throws Exception {
		java.sql.Connection connection = null;
		try {
			connection = this.databaseConnection.createConnection();
		    connection.setAutoCommit(false);
			for (int i =0; i < tableObjs.length; i ++){
				tableObjs[i].createTable(connection);
			}
			for (int i = 0; i < tableObjs.length; i ++){
				tableObjs[i].createForeignKey(connection);
			}
			for (int i =0; i < tableObjs.length; i ++){
				tableObjs[i].initData(startSession());
			}
			connection.commit();
		} catch (Exception e) {
			if (connection != null) {
				try {
					connection.rollback();
				} catch (SQLException e1) {
					FRContext.getLogger().error(e1.getMessage(), e1);
				}
			}
			throw e;
		} finally {
			DBUtils.closeConnection(connection);
		}
	}
	
	public void dropTables() throws Exception {
		java.sql.Connection connection = null;
		try {
			connection = this.databaseConnection.createConnection();
		    connection.setAutoCommit(false);
			// Tables are dropped in the reverse of creation order.
			for (int i =tableObjs.length - 1; i >= 0; i --){
				tableObjs[i].dropTable(connection);
			}
			connection.commit();
		} catch (Exception e) {
			if (connection != null) {
				try {
					connection.rollback();
				} catch (SQLException e1) {
					FRContext.getLogger().error(e1.getMessage(), e1);
				}
			}
			throw e;
		} finally {
			DBUtils.closeConnection(connection);
		}
	}

	public DAOSession startSession(){
		return new JDBCDAOSession(this);
	}
	
	protected java.sql.Connection createConnection() throws Exception {
		return databaseConnection.createConnection();
	}

	protected ObjectTableMapper getObjectMapper(Class class_) {
		// A null class returns null instead of throwing.
		return class_ == null ? null : (ObjectTableMapper) mapping.get(class_.getName());
	}
	
	protected ObjectTableMapper getObjectMapper(ClassArrayKey ids) {
		return (ObjectTableMapper) mapping.get(ids);
	}
	
	protected void assertIsInMapping(Class class_) throws DAOException {
		if (class_ == null || !mapping.containsKey(class_.getName())) {
			throw new DAOException(class_ + " doesn't exists in mapping");
		}
	}
	
	protected void assertIsInMapping(ClassArrayKey keys) throws DAOException {
		if (!mapping.containsKey(keys)) {
			throw new DAOException(keys + " doesn't exists in mapping");
		}
	}
	
	/**
	 * A value below zero means the result is not yet known, 1 means Oracle and 0 means not Oracle.
	 * Once it is 0 or 1 it is cached and no further connection is opened.
	 */
	private int isOracleState = -5;
	/**
	 * Synchronized, so concurrent first calls do not probe at the same time.
	 */
	protected synchronized boolean isOracleDatabaseConnection(){
		if (isOracleState < 0){
			if (this.databaseConnection instanceof JDBCDatabaseConnection) {
				String driver = ((JDBCDatabaseConnection)this.databaseConnection).getDriver();
				// The driver class name gives a first guess, which the dialect probe below
				// overrides when the probe succeeds.
				if (driver != null && driver.endsWith("OracleDriver")) {
					isOracleState = 1;
				} else {
					isOracleState = 0;
				}
			}
			java.sql.Connection connection = null;
			try {
				connection = this.databaseConnection.createConnection();
				if (DialectFactory.generateDialect(connection) instanceof OracleDialect) {
					isOracleState = 1;
				} else {
					isOracleState = 0;
				}
			} catch (Exception e) {
				// A failed probe keeps the driver-name guess; an undetermined state is bumped by one.
				if (isOracleState < 0) {
					isOracleState ++;
				}
			} finally {
				DBUtils.closeConnection(connection);
			}
		}
		return isOracleState == 1;
	}
}
