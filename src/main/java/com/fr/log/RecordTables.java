/*
 * Describes the four log-record tables and creates the indexes on them. initTableObjectList
 * registers one table object per table: the execute and export tables share one column layout, the
 * print table uses a second layout, and the error table defines its own. generateIndexs builds the
 * index statements, then runs and commits them one at a time on the given connection. An error
 * whose message contains "already exists" is taken to mean the index is present. Every index is on
 * (logtime asc, type asc).
 */
package com.fr.log;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.AbstractModuleTables;
import com.fr.data.core.db.tableObject.AbstractTableObject;
import com.fr.data.core.db.tableObject.ColumnSize;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class RecordTables extends AbstractModuleTables{
    
    /**
     * Index SQL strings, filled only by initIndexList; generateIndexs calls it on every
     * invocation, so each call on the same instance appends the four statements again.
     */
    private List indexList = new ArrayList();

	public RecordTables(){
		super();
	}
    
    /**
     * 初始化表模板对象
     */    
    protected void initTableObjectList(){
        tableObjectList.add(new FR_EXECUTERECORD());
        tableObjectList.add(new FR_EXPORTRECORD());
        tableObjectList.add(new FR_PRINTRECORD());
        tableObjectList.add(new FR_ERRORRECORD());
    }
    
    /**
     * 初始化索引
     */
    protected void initIndexList(){
        // The execute, export and print tables share one index builder; the error table gets its
        // own builder with the same columns.
        indexList.add(createNTRecordIndexSQL("fr_exerecord"));
        indexList.add(createNTRecordIndexSQL("fr_exprecord"));
        indexList.add(createNTRecordIndexSQL("fr_ptrecord"));
        indexList.add(createErrIndexSQL());
    }
    
    /**
     * 创建表索引
     */    
    public void generateIndexs(Connection con){
	    this.initIndexList();
	    
        PreparedStatement ps = null;
        int size = indexList.size();
        for (int i = 0; i < size; i++) {
            try {
                String sql = (String) indexList.get(i);
                // Blank statements are skipped without touching the connection.
                if(StringUtils.isBlank(sql)){
                    continue;
                }
             
                ps = con.prepareStatement(sql);
                ps.execute();
                // Commits after each statement, so each index is committed on its own, before the
                // next statement runs.
                con.commit();
                
                FRContext.getLogger().info("Index(" + sql + ") has been created successfully!");
                
                ps.close();
            } catch (Throwable e) {
                // A matching "already exists" error is passed over silently. Any other error is
                // logged and its statement closed, and the loop then goes on to the next index.
                if(e.getMessage().indexOf("already exists") == -1){
                    FRContext.getLogger().error(e.getMessage(), e);
                    if (ps != null) {
                        try {
                            ps.close();
                        } catch (SQLException e2) {
                            // ignored
                        }
                    }
                }
            }
        }
    }
    
    /**
     * For "fr_exerecord" this yields: create index fr_exerecord_index on fr_exerecord(logtime asc,
     * type asc).
     */
    private String createNTRecordIndexSQL(String tableName){
        StringBuffer sb = new StringBuffer();
        sb.append("create index ");
        sb.append(tableName).append("_index").append(" on ");
        sb.append(tableName).append("(");
        sb.append("logtime").append(" asc, ");
        sb.append("type").append(" asc)");
        
        return sb.toString();
    }
    
    private String createErrIndexSQL(){
        StringBuffer sb = new StringBuffer();
        sb.append("create index ");
        sb.append("fr_errrecord").append("_index").append(" on ");
        sb.append("fr_errrecord").append("(");
        sb.append("logtime").append(" asc, ");
        sb.append("type").append(" asc)");
        
        return sb.toString();
    }
    
    /**
     * Column layout for the execute and export tables; it has an integer "time" column, which the
     * print layout lacks.
     */
    private abstract class NTTRECORD extends AbstractTableObject{

        private NTTRECORD(){
            super();
        }

        /**
         * 初始化列属性
         */        
        public void initColumns(){
            addColumn("id", Types.INTEGER, new ColumnSize(20), false, false, true);
            addColumn("tname", Types.VARCHAR, new ColumnSize(255));
            addColumn("type", Types.TINYINT, new ColumnSize(4));
            addColumn("param", Types.VARCHAR, new ColumnSize(2047));
            addColumn("ip", Types.VARCHAR, new ColumnSize(255));
            addColumn("username", Types.VARCHAR, new ColumnSize(255));
            addColumn("userrole", Types.VARCHAR, new ColumnSize(255));
            addColumn("time", Types.INTEGER, new ColumnSize(20));
            addColumn("logtime", Types.TIMESTAMP, new ColumnSize());
        }
    }
    
    /**
     * Same columns as NTTRECORD without "time"; used only by the print table.
     */
    private abstract class NTRECORD extends AbstractTableObject{

        private NTRECORD() {
            super();
        }

        /**
         * 初始化列属性
         */        
        public void initColumns(){
            addColumn("id", Types.INTEGER, new ColumnSize(20), false, false, true);
            addColumn("tname", Types.VARCHAR, new ColumnSize(255));
            addColumn("type", Types.TINYINT, new ColumnSize(4));
            addColumn("param", Types.VARCHAR, new ColumnSize(2047));
            addColumn("ip", Types.VARCHAR, new ColumnSize(255));
            addColumn("username", Types.VARCHAR, new ColumnSize(255));
            addColumn("userrole", Types.VARCHAR, new ColumnSize(255));
            addColumn("logtime", Types.TIMESTAMP, new ColumnSize());
        }
    }
    
    private class FR_EXECUTERECORD extends NTTRECORD{

        private FR_EXECUTERECORD() {
            super();
        }

        public Table getTable() {
            return new Table("fr_exerecord");
        }
    }
    
    private class FR_EXPORTRECORD extends NTTRECORD{

        private FR_EXPORTRECORD() {
            super();
        }

        public Table getTable() {
            return new Table("fr_exprecord");
        }
    }
    
    private class FR_PRINTRECORD extends NTRECORD{

        private FR_PRINTRECORD() {
            super();
        }

        public Table getTable() {
            return new Table("fr_ptrecord");
        }
    }
    
    
    /**
     * Error-log table with its own layout: source info, a message of up to 1023 characters, a
     * LONGVARCHAR trace column and the log timestamp.
     */
    private class FR_ERRORRECORD  extends AbstractTableObject{

        private FR_ERRORRECORD (){
            super();
        }

        /**
         * 获取表名称
         * @return 表名称
         */        
        public Table getTable() {
            return new Table("fr_errrecord");
        }

        /**
         * 初始化列属性
         */        
        public void initColumns(){

            // Differs from the shared layouts' id column in its second boolean flag.
            addColumn("id", Types.INTEGER, new ColumnSize(20), false, true, true);
            addColumn("tname", Types.VARCHAR, new ColumnSize(255));
            addColumn("sinfo", Types.VARCHAR, new ColumnSize(2047));
            addColumn("type", Types.TINYINT, new ColumnSize(4));
            addColumn("msg", Types.VARCHAR, new ColumnSize(1023));
            addColumn("trace", Types.LONGVARCHAR, new ColumnSize());
            addColumn("logtime", Types.TIMESTAMP, new ColumnSize());
        }
    }
    
}
