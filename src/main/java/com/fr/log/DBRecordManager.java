/*
 * Stores error, execute, export and print events as rows in an embedded HSQLDB database named
 * "logdb". Its pooled connection is held in a static field that getDB creates lazily and every
 * instance shares. Each record method first checks the state field. On the first call it runs
 * init, which creates the tables, the indexes, the JdbcTemplate and a weekly trace-clearing timer;
 * then it executes the Insert built by the matching record class. If init fails the state stays
 * STATE_ERROR, and every record call after that returns without writing.
 */
package com.fr.log;

import com.fr.base.FRContext;
import com.fr.base.dao.JdbcTemplate;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.HSQLDialect;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.pool.DBCPConnectionPoolAttr;

import java.sql.Connection;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DBRecordManager implements RecordManager{
    
    // 用于定时删除trace(表的字段)信息
    public static Timer tt = null;
    
    // DBConnection不进行初始化，打开时赋值，关闭时赋为null
    private static JDBCDatabaseConnection databaseConnection = null;
    
	private JdbcTemplate jdbcTemplate;
	
	static {
		// Any environment change drops the cached connection, so the next getDB call builds a new
		// pool; the old pool is not shut down here.
		FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
			public void envChanged() {
				databaseConnection = null;
			}
		});
	}
	
	// 数据库状态枚举
	private static final int STATE_ERROR = -2;
	/**
	 * The record methods test "state <= STATE_OFF", so STATE_ERROR (-2) must stay below STATE_OFF
	 * (-1) for a failed init to block recording too.
	 */
	private static final int STATE_OFF = -1;
	private static final int STATE_ON = 1;

	// 数据库状态
	private int state = STATE_OFF;
	// 数据库是否初始化
	private boolean inited = false;
	
	/**
	 * A new instance starts ON but not inited, so the database work waits until the first record
	 * call.
	 */
	public DBRecordManager() {
		state = STATE_ON;
	}
	
	// 初始化数据库
	private void init() throws Exception {
		// inited is set before any work, so a failing init is never attempted again; the
		// STATE_ERROR it leaves makes every later record call return early.
		inited = true;
		state = STATE_OFF;
		Connection con = null;
		try {
			con = getDB().createConnection();
			RecordTables tables = new RecordTables();
			tables.generatorModuleTables(con);
			tables.generateIndexs(con);
			
			jdbcTemplate = new JdbcTemplate(getDB());
			
            initDelTraceTimer();
		} catch (Exception e) {
			// STATE_ERROR is what makes isOK return false from now on.
			state = STATE_ERROR;
			throw e;
		} finally {
			// The setup connection is closed on success and on failure; the JdbcTemplate is built
			// from getDB() itself, not from this connection.
			DBUtils.closeConnection(con);
		}
		// Reached only when setup succeeded, because the catch rethrows.
		state = STATE_ON;
	}
	
	
	// 数据库状态正常
	public synchronized boolean isOK() {
		// STATE_OFF still counts as OK; only a failed init reports not OK.
		return state != STATE_ERROR;
	}

	// EmbeddedDB
	public static synchronized JDBCDatabaseConnection getDB(){
	    // Built once and reused until envChanged, shutdownDB or the shutdown hook sets the field
	    // back to null.
	    if(databaseConnection == null){
	        Map dbOptions = new HashMap();
	        // HSQLDB optimizations
	        dbOptions.put("hsqldb.cache_size_scale", new Integer(8));
	        dbOptions.put("hsqldb.cache_scale", new Integer(8));
	        dbOptions.put("hsqldb.cache_file_scale", new Integer(8));
	        dbOptions.put("hsqldb.default_table_type", "cached");
	        dbOptions.put("hsqldb.applog", new Integer(0));
	        
	        // Pool sizing: start with 10 connections, allow at most 100 active, keep between 10
	        // and 30 idle, and wait up to 5000 ms for a free one.
	        DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
	        attr.setInitialSize(10);
	        attr.setMaxActive(100);
	        attr.setMaxIdle(30);
	        attr.setMinIdle(10);
	        attr.setMaxWait(5000);
	        
	        // A new shutdown hook is registered each time a connection is created here, including
	        // after an environment change has nulled the field.
	        databaseConnection = DBUtils.getEmbeddedDB("logdb",dbOptions,5,attr);
	        
	        // Shutdown DB on exit
	        Runtime.getRuntime().addShutdownHook(
	                new Thread(){
	                    public void run(){
	                        try {
	                            // Locks the class, the same monitor the static synchronized
	                            // methods use, so the hook cannot interleave with getDB or
	                            // shutdownDB; any failure is swallowed so JVM exit carries on.
	                            synchronized (DBRecordManager.class) {
	                                if(databaseConnection != null){
	                                    try {
	                                        databaseConnection.createConnection().createStatement().execute("shutdown");
	                                    } finally {
	                                        databaseConnection = null;
	                                    }
	                                }
	                            }
	                        } catch(Exception e){
	                        }
	                    }
	                });
	    }
	    return databaseConnection;
	}
	
	public static synchronized void shutdownDB() throws Exception{
	    if(databaseConnection != null){
	        try{
	            // Sends HSQLDB's SHUTDOWN statement; finally nulls the field even if that fails,
	            // so the next getDB builds a fresh pool.
	            databaseConnection.createConnection().createStatement().execute("shutdown");
	        } finally {
	            databaseConnection = null;
	        }
	    }
	}
	
	//////////////////////////////////////////
	//////////RecordManager////////////////////////////
	//////////////////////////////////////////
	
	// 记录错误信息
    public synchronized void recordErrorInfo(String moduleName, short errType, String errInfo, String errContent, String trace) throws Exception {
		// 数据库关闭，或发生错误， 直接返回
		if (state <= STATE_OFF) {
			// Returns while OFF (an insert or init is running) or ERROR (init failed).
			return;
		}
		if(!inited) {
			init();
		}
		
		// The state is OFF while the insert runs, so any record call made meanwhile returns at
		// once. The finally restores ON even when the insert throws: the exception reaches the
		// caller, but recording stays enabled.
		state = STATE_OFF;
		try {
			Insert insert = ErrorRecord.getInstance().createInsert(moduleName, errType, errInfo, errContent, trace, new Date());
			executeInsert(insert);
		} finally {
			state = STATE_ON;
		}
	}
	
	// 记录操作信息
    public synchronized void recordExecuteInfo(String moduleName, DeclareRecordType type, String execInfo, long loadTime) throws Exception {
		// 数据库关闭，或发生错误， 直接返回
		if(state <= STATE_OFF) {
			return;
		}
		if(!inited) {
			init();
		}
		
		state = STATE_OFF;
		try {
			// The type is stored as its short mark, e.g. 3 for EXECUTE_TYPE_FORM.
			Insert insert = ExecuteRecord.getInstance().createInsert(moduleName, type.getTypeMark(), execInfo, loadTime, new Date());
			executeInsert(insert);
		} finally {
			state = STATE_ON;
		}
	}
	
	// 记录不是具体操作信息
	public void recordAccessNoExecuteInfo(String moduleName, DeclareRecordType type, String execInfo) throws Exception {
		if(state <= STATE_OFF) {
			return;
		}
		if(!inited) {
			init();
		}
		
		state = STATE_OFF;
		try {
			// Same flow as recordExecuteInfo, but uses the createInsert overload that takes no
			// load time.
			Insert insert = ExecuteRecord.getInstance().createInsert(moduleName, type.getTypeMark(), execInfo, new Date());
			executeInsert(insert);
		} finally {
			state = STATE_ON;
		}
	}
	
    // 记录导出操作信息
    public synchronized void recordExportInfo(String moduleName, String exporter, DeclareRecordType type, long loadTime) throws Exception {
        // 数据库关闭，或发生错误， 直接返回
        if(state <= STATE_OFF) {
            return;
        }
        if(!inited) {
            init();
        }
        
        state = STATE_OFF;
        try {
            Insert insert = ExportRecord.getInstance().createInsert(moduleName, type.getTypeMark(), exporter, loadTime, new Date());
            executeInsert(insert);
        } finally {
            state = STATE_ON;
        }
    }
    
    // 记录打印操作信息
    public synchronized void recordPrintInfo(String moduleName, String exporter, DeclareRecordType type) throws Exception {
        // 数据库关闭，或发生错误， 直接返回
        if(state <= STATE_OFF) {
            return;
        }
        if(!inited) {
            init();
        }
        
        state = STATE_OFF;
        try {
            Insert insert = PrintRecord.getInstance().createInsert(moduleName, type.getTypeMark(), exporter, new Date());
            executeInsert(insert);
        } finally {
            state = STATE_ON;
        }
    }
	
	
	private void executeInsert(Insert insert) throws Exception {
		// A null Insert from a record class is skipped without error.
		if(insert != null) {
			jdbcTemplate.execute(insert);
		}
	}
	
	// 从下一个整周时刻起，每周执行一次清理错误日志trace的操作
	private void initDelTraceTimer(){
		tt = new Timer();
		long now = System.currentTimeMillis();
		final long DAY_MILL = 60 * 60 * 24 * 1000;
		final long WEEK_MILL = DAY_MILL * 7;
		// Rounds up to the next multiple of a week since the epoch; e.g. now = 1,000,000,000 ms
		// gives 1 full week (604,800,000), so start = 2 × 604,800,000 = 1,209,600,000.
		final long start = (now / WEEK_MILL + 1) * WEEK_MILL; 
        // The first run is at start, and the task repeats every WEEK_MILL ms after that.
        tt.schedule(new DelTimerTask(),new java.util.Date(start),WEEK_MILL);
	}
	
	 /**
	  * Runs on the Timer thread and reaches the outer instance's jdbcTemplate, which init has
	  * already set before the timer is created.
	  */
	 private class DelTimerTask extends TimerTask {
		public void run(){
			Where where = new Where();
	        
	        final long DAY_MILL = 60 * 60 * 24 * 1000;
	        final long WEEK_MILL = DAY_MILL * 7;
	        final long MONTH_MILL = DAY_MILL * 30;
	        
	        // Both cutoffs are measured from the moment the task runs, not from when the timer
	        // started.
	        Date before1WeekTime = new Date(System.currentTimeMillis() - WEEK_MILL);
	        Date before1MonthTime = new Date(System.currentTimeMillis() - MONTH_MILL);
	        
	        where.addColumn("logtime",Types.TIMESTAMP,4,before1WeekTime);
	        where.addColumn("logtime",Types.TIMESTAMP, 2, before1MonthTime);
	        where.addColumn("trace",Types.LONGVARCHAR,1,"");
	        
	        // The where pairs logtime with the one-week and one-month cutoffs and trace with an
	        // empty string, using condition codes that Where defines. Matching fr_errrecord rows
	        // are kept, but their trace column is set to null.
	        Update update = new Update(new Table("fr_errrecord"),where, new HSQLDialect());
	        update.addColumn("trace",Types.LONGVARCHAR,null);
	        
	        try{
	            jdbcTemplate.execute(update);
	        }catch(Exception e1){
	            // Caught and logged so that a failed cleanup does not end the Timer thread and
	            // later weekly runs still happen.
	            FRContext.getLogger().error("Log_DelTimerTask action failed! : "+e1.getMessage(),e1);
	        }
	    }
	}
}
