/*
 * Handles the "continue" command for a form task. It reads the executor id, fetches that executor
 * from the cache and stores the request's parameters as one row of its system's table. It then
 * continues the named FormTask and answers "success". saveOrUpdate first selects on the key column
 * to choose between update and insert, on a fresh platform connection that it always closes.
 */
package com.fr.process.web.services;

import com.fr.base.Parameter;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.fs.web.service.ServiceUtils;
import com.fr.process.dao.ProcessExecutorCache;
import com.fr.process.engine.processexecutor.ProcessExecutor;
import com.fr.process.engine.processservice.ProceedInfo;
import com.fr.process.pdl.processdefine.SystemOfProcesses;
import com.fr.process.pdl.task.FormTask;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.db.PlatformDB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * 填表任务提交
 *
 */
public class ProcessExecuteContinueAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req , HttpServletResponse res)
            throws Exception {
        // Long.valueOf throws NumberFormatException when "id" is missing or not numeric, so such a
        // request stops before anything is saved.
        long id = Long.valueOf(WebUtils.getHTTPRequestParameter(req, "id")).longValue();

        long userID = ServiceUtils.getCurrentUserID(req);

        ProcessExecutor processExecutor = ProcessExecutorCache.getProcessExecutorByID(id);
        //存到数据库里面
        saveOrUpdate(processExecutor,req);
        // The named task is cast to FormTask; a task of another kind throws ClassCastException
        // here, after the row is already stored.
        FormTask formTask = (FormTask)processExecutor.getTask(WebUtils.getHTTPRequestParameter(req,"taskname"));
        formTask.continueTask(processExecutor,userID,ProceedInfo.createProceedInfoWithID(req));
        ProcessServiceUtils.writeBack(res,"success");
    }
    //存到数据库里面
    private synchronized void saveOrUpdate(ProcessExecutor processExecutor,HttpServletRequest req) throws Exception{
        SystemOfProcesses sys= processExecutor.getProcessDefine().getSystem();
        // The table name is PUBLIC.FR_T_ plus the upper-cased system name; a system named "leave"
        // gives PUBLIC.FR_T_LEAVE.
        String tableName = new StringBuffer().append("PUBLIC" + ".FR_T_")
    				.append(sys.getSystemName().toUpperCase()).toString();
        ProceedInfo info = ProceedInfo.createProceedInfoWithID(req);
        Connection connection =getConnection();

        String keyPara="FR_SYSTEM_ID";
        Object keyValue="";
        // A request "id" becomes the key value. Only without it does the key come from the
        // system's auto-increase parameter, which is then advanced by one: value 7 is used as the
        // key and 8 is kept for next time.
        if (WebUtils.getHTTPRequestParameter(req,"id")!=null) {
            keyValue= WebUtils.getHTTPRequestParameter(req,"id");
        } else {
            keyValue=sys.getAutoIncreasePara().getValue();
            sys.getAutoIncreasePara().setValue(new Integer(Integer.parseInt(keyValue.toString())+1));
         }

        // An exception in the select, update or insert is printed and the connection rolled back.
        // It is not rethrown, so actionCMD still continues the task.
        try{
             boolean result=executeQuery(keyPara,keyValue,tableName,connection);
             if (result) {
                executeUpdate(keyPara,keyValue,tableName,info,connection);
              } else {
                executeInsert(keyPara,info,tableName,connection);
              }
        } catch (Exception e1) {
              e1.printStackTrace();
              connection.rollback();
        } finally {
            DBUtils.closeConnection(connection);
        }
    }
    private Connection getConnection() throws Exception{
        return PlatformDB.getDB().createConnection();
    }

    /**
     * Returns true when at least one row has FR_SYSTEM_ID equal to the key. The key is parsed as
     * an int, and a value that does not parse falls back to -1.
     */
    private boolean executeQuery(String keyPara,Object keyValue,String tableName,Connection connection) throws SQLException{

        Dialect dialect = DialectFactory.generateDialect(connection);
		Table table = new Table(tableName);
            Select select=new Select(table,dialect);
            Where where =new Where();
             try {
                 where.addColumn(keyPara, new Integer(Integer.parseInt(keyValue.toString())));
              } catch (Exception e) {
                  where.addColumn(keyPara, new Integer(-1));
               }
            select.setWhere(where);
            ResultSet rs = select.createPreparedStatement(connection).executeQuery();

        return rs.next();
    }

	/**
	 * Adds every request parameter as a column, typed by checkTypeForSql, and runs one insert.
	 */
	private void executeInsert(String keyPara, ProceedInfo info,String tableName,Connection connection) throws SQLException {
                Dialect dialect = DialectFactory
					.generateDialect(connection);
		Table table = new Table(tableName);
		Insert insert = new Insert(table, dialect);
        //拼insert语句
        int length = info.getParaLength();
        for(int i =0; i < length; i++) {
        Parameter p = info.getPara(i);
        insert.addColumn(p.getName(), checkTypeForSql(p.getValue()), p.getValue());

        }

		insert.execute(connection);
	}

    /**
     * Sets every parameter except the key column. The update is limited to rows whose key equals
     * keyValue parsed as an int, or -1 when it does not parse, the same rule as executeQuery.
     */
    private void executeUpdate(String keyPara,Object keyValue,String tableName,ProceedInfo info,Connection connection)
                     throws SQLException{
                Dialect dialect = DialectFactory
					.generateDialect(connection);
		Table table = new Table(tableName);
		Update update = new Update(table, dialect);
         //拼update语句
        int length = info.getParaLength();
        for(int i =0; i < length; i++) {
            Parameter p = info.getPara(i);
            if (!p.getName().equals(keyPara)) {
                update.addColumn(p.getName(), checkTypeForSql(p.getValue()), p.getValue());
            }
        }

        Where where =new Where();
          try {
              where.addColumn(keyPara, new Integer(Integer.parseInt(keyValue.toString())));
            } catch (Exception e) {
               where.addColumn(keyPara, new Integer(-1));
            }
            update.setWhere(where);
		    update.execute(connection);
    }
 	/**
 	 * Maps a value's Java class to a java.sql.Types code; any other class, or null, gives VARCHAR,
 	 * so a Long is sent as VARCHAR.
 	 */
 	private int checkTypeForSql(Object ob) {
		if (ob instanceof Integer)
			return Types.INTEGER;
		if (ob instanceof Double)
			return Types.DOUBLE;
		if (ob instanceof Date)
			return Types.DATE;
		if (ob instanceof Boolean)
			return Types.BOOLEAN;
		return Types.VARCHAR;

    }

    public String getCMD() {
        return "continue";
    }
}
