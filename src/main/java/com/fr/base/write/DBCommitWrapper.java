/*
 * Runs the DML config of a DBManipulation against a database, rolling back and raising
 * WriteException when execution fails. Each static entry point makes a new wrapper, so the
 * feedback field belongs to one commit only. The three-argument path opens a connection by the
 * manipulation's database name, hands it to the four-argument path, commits, and closes it in
 * every case. The four-argument path turns auto-commit off and never commits, so a caller who
 * passes its own connection must commit it.
 */
package com.fr.base.write;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.DBFeedback;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.script.Calculator;
import com.fr.script.CharSetNameSpace;

import java.sql.Connection;
import java.sql.SQLException;

public class DBCommitWrapper {
	
	private DBFeedback feedback;
	
	/**
	 * 	把ColumnRow写入数据库中
	 * <p>
	 * 	做异常处理和外包装RollBack
	 * 	
	 * @param cal 计算器
	 * @param dbMani 使用了DMLConfig的入口
	 * @exception WriteException 提交失败时抛出
	 */
	public static void commit2db(Calculator cal, DBManipulation dbMani) throws WriteException {
		new DBCommitWrapper().commit(cal, false, dbMani);
	}
	
	/**
	 * 	把ColumnRow写入数据库中, 使用给定的connection
	 * <p>
	 * 	做异常处理和外包装RollBack
	 * 	
	 * @param cal 计算器
	 * @param dbMani 使用了DMLConfig的入口
	 * @param conn 数据库连接
	 * @exception WriteException 提交失败时抛出
	 */
	public static void commit2db(Calculator cal, DBManipulation dbMani, Connection conn) throws WriteException {
		new DBCommitWrapper().commit(cal, false, dbMani, conn);
	}
	
	/**
	 * 	把ColumnRow写入数据库中, 并生成反馈表
	 * <p>
	 * 	做异常处理和外包装RollBack
	 * 
	 * @param cal 计算器
	 * @param dbMani 使用了DMLConfig的入口 
	 * @exception WriteException 提交失败时抛出
	 */
	public static DBFeedback commit2dbAndFeedback(Calculator cal, DBManipulation dbMani) throws WriteException {
		DBCommitWrapper wrapper = new DBCommitWrapper();
		wrapper.commit(cal, true, dbMani);
		// The feedback was stored on this instance by the four-argument commit; it stays null if
		// the manipulation has no DML config.
		return wrapper.feedback;
	}
	
	private void commit(Calculator cal, boolean generateFeedback, DBManipulation dbMani) throws WriteException {
		// With no DML config, no connection is opened and the call does nothing.
		if (dbMani.getDmlConfig() != null) {
			NameDatabaseConnection db = new NameDatabaseConnection(dbMani.getDBName());
			Connection conn = null;
			try {
				conn = db.createConnection();
				commit(cal, generateFeedback, dbMani, conn);
				
				// The four-argument path has just turned auto-commit off, so this commit normally
				// runs; it is skipped only if the driver kept auto-commit on.
				if(!conn.getAutoCommit()) {
					conn.commit();  //如果不是自动提交的话，则需要手动提交
				}
			} catch (Exception ex) {
				// Every exception is rewrapped here, including a WriteException from execution, so
				// the message always begins with the connection text and the database name.
				throw new WriteException(Inter.getLocText("Utils-Can_not_create_connection") + ":" + dbMani.getDBName() + "\n" + ex.getMessage(), ex);
			} finally {
				DBUtils.closeConnection(conn);
			}
		}
	}
	private void commit(Calculator cal, boolean generateFeedback, DBManipulation dbMani, Connection conn) throws WriteException {
		// This connection object is built only to read its charset names; the SQL runs on the conn
		// passed in.
		NameDatabaseConnection db = new NameDatabaseConnection(dbMani.getDBName());
		try {					
			conn.setAutoCommit(false);			
		} catch (SQLException e1) {
		}
		
		// True only when both charset names are non-blank and differ, e.g. one blank name leaves
		// the calculator untouched.
		boolean canPop = StringUtils.isNotBlank(db.getNewCharsetName())
		 				&& StringUtils.isNotBlank(db.getOriginalCharsetName()) 
		 				&& !ComparatorUtils.equals(db.getNewCharsetName(), db.getOriginalCharsetName());
		
		CharSetNameSpace charSetNamespace = null;			
		if (canPop) {
			charSetNamespace = new CharSetNameSpace(db.getNewCharsetName(), db.getOriginalCharsetName());
			cal.pushNameSpace(charSetNamespace);
		}
		try {
			if(generateFeedback) {
				this.feedback = dbMani.getDmlConfig().executeAndFeedback(conn, cal);
			}else {			
				dbMani.getDmlConfig().execute(conn, cal);
			}			
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
			// Rollback comes before the rethrow so a partial execution is not kept on the
			// connection.
			DBUtils.rollback(conn);
			throw new WriteException(e.getMessage(), e);
		}finally{
			if(canPop) {
				// The namespace is removed only when it was pushed, which leaves the calculator as
				// it was before the call.
				cal.removeNameSpace(charSetNamespace);	//把转换编码的namespace弹出去
			}
		}
	}

}
