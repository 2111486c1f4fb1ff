/*
 * Saves a process definition posted as JSON in the "process" parameter. The JSON becomes a
 * ProcessOB and its shared-system membership is reconciled. When "itemChanged" is true, a table is
 * built from the parameter list and registered as table data. Then, under a per-name lock from
 * NameLock, an existing definition is updated in the cache or a new one is deployed, and the id is
 * written back.
 */
package com.fr.process.web.services;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.data.dao.DAOManagerFactory;
import com.fr.data.dao.DAOUtils;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.fs.dao.properties.ProcessDaoProperties;
import com.fr.process.engine.processexecutor.ProcessDefineCache;
import com.fr.process.engine.processexecutor.SystemCache;
import com.fr.process.pdl.processdefine.ProcessOB;
import com.fr.process.pdl.processdefine.SystemOfProcesses;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.core.db.PlatformDB;

import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProcessOBSaveAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req , HttpServletResponse res)
            throws Exception {
        JSONObject jo = new JSONObject(WebUtils.getHTTPRequestParameter(req,"process"));
        ProcessOB processOB = new ProcessOB();
        processOB.parseJSON(jo);
        dealWithSystem(jo,processOB);
        //用于判定是否修改了参数，如果修改了参数，建表并生成表数据
        boolean itemChanged =false;
        // A missing "itemChanged" key leaves the flag false, so tables are rebuilt only when the
        // client sets it.
        if(jo.has("itemChanged")){
            itemChanged = jo.getBoolean("itemChanged");
        }
        if(itemChanged){
            createTableDataForParaChange(jo, processOB);
        }
        try{
            // Saves of the same name synchronize on one shared object while its NameLock count is
            // above zero. The finally block lowers the count even when saving throws, so the entry
            // is dropped once the last holder is done.
            synchronized(NameLock.generateNameLock(processOB.getName()))     {
                // A positive id means the definition already exists, so the cached copy takes the
                // new properties; with id 0 or less the parsed object is deployed.
                if(processOB.getId()>0){
                    ProcessOB savedProcessOB = ProcessDefineCache.getProcessByID(processOB.getId());
                    savedProcessOB.updateProperties(processOB);
                } else{
                    processOB.deployment();
                }
                ProcessServiceUtils.writeBack(res,processOB.getId());
            }
        }   finally{
             NameLock.removeNameLock(processOB.getName());          //报错时，也移除这把锁
        }

    }
	/**
	 * Maps a parameter type name to a java.sql.Types code; any name not listed, such as "Long",
	 * gives VARCHAR.
	 */
	private int checkTypeForSql(String type) {
		if ("Integer".equals(type))
			return Types.INTEGER;
		if ("Double".equals(type))
			return Types.DOUBLE;
		if ("Date".equals(type))
			return Types.DATE;
		if ("Boolean".equals(type))
			return Types.BOOLEAN;
		return Types.VARCHAR;

	}

	/**
	 * Gives the column class for the embedded table: "Integer" and "Date" map to their classes,
	 * and any name not listed, including "Boolean", gives String.
	 */
	private Class checkTypeForEmbeddedTD(String type) {
		if ("Integer".equals(type))
			return Integer.class;
		if ("Double".equals(type))
			return Rectangle2D.Double.class;
		if ("Date".equals(type))
			return Date.class;
		return String.class;

	}


 /**
  * Acts when the shared-system name has changed, with an absent key on either side counting as "".
  * The process is then detached from its former system. If that system is left with no process,
  * its table data entry, table and cache entry are removed; otherwise the reduced system is put
  * back. Moving "a" out of a system "s" whose only member is "a" drops FR_T_S.
  */
 private void dealWithSystem(JSONObject jo, ProcessOB processOB)
                                                         throws Exception{
     String originSharedProcessName ="";
        if (jo.has("originalShareProcessName")) {
            originSharedProcessName = jo.getString("originalShareProcessName");
         }

        String systemName = "";
        String name = "";
        if (jo.has("shareProcessName")) {
            systemName = jo.getString("shareProcessName");
        }
        if (jo.has("name")) {
          name = jo.getString("name");
        }

        boolean sameStatus = ComparatorUtils.equals(originSharedProcessName,systemName);
        if (!sameStatus) {
             processOB.resetSystem();
             String oldsystemName = SystemCache.getSystemNameOfProcess(name);
             if (StringUtils.isNotEmpty(oldsystemName)) {
                 SystemOfProcesses system =SystemCache.getSystem(oldsystemName);
                 system.removeProcess(name);
                 if (system.getProcessesLength() < 1) {
                //删除当前系统
                deleteDBTableData(oldsystemName); 
                //drop table
                dropTable(oldsystemName);
                SystemCache.removeSystem(oldsystemName);
                } else{
                    SystemCache.addSystemOfProcesses(system);
                  }


              }
        }
 }
 /**
  * Drops FR_T_ plus the upper-cased name, then deletes that system's row from the FR_T_ record
  * table named after SystemOfProcesses. Any failure, including a rejected name, is only logged at
  * INFO, and the connection is always closed.
  */
 private void dropTable(String systemName){
	Connection conn = null;
	try {
     checkSystemName(systemName);
     String sql = new StringBuffer().append("drop table FR_T_").
                append(systemName.toUpperCase()).toString();
		conn = PlatformDB.getDB().createConnection();
        Statement stmt = conn.createStatement();
        stmt.execute(sql);

         Dialect dialect = DialectFactory
				.generateDialect(conn);
		String sysRec = new StringBuffer().append("FR_T_").
		            append(DAOUtils.getClassNameWithOutPath(SystemOfProcesses.class)).toString();
		Table table = new Table(sysRec);
		Where where = new Where();
		where.addColumn("name", systemName);
		 Delete deletedatas = new Delete(table,where,dialect);
		deletedatas.execute(conn);
	} catch (Exception e) {
	   	FRContext.getLogger().log(Level.INFO, e.getMessage());
	}finally {
			DBUtils.closeConnection(conn);
	}

 }

    //在tableData增加一个表的mapper，新建表，保存
private void createTableDataForParaChange(JSONObject jo,
                            ProcessOB processOB)
                            throws Exception{
    // Each parameter adds its name with a JDBC type code to the map for the table mapper, and a
    // typed column to an embedded table. {"name":"amount","type":"Integer"} gives Types.INTEGER
    // and Integer.class. Without "parameters" the map stays empty. Tables are checked against the
    // mapper before the table data is registered.
    HashMap hashMap = new HashMap();
    EmbeddedTableData embeddedTableData = new EmbeddedTableData();
    if (jo.has("parameters")) {
                JSONArray ja = jo.getJSONArray("parameters");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject p = ja.getJSONObject(i);
                    String type =p.getString("type");
                     hashMap.put(p.getString("name"),
                            new Integer(checkTypeForSql(type)));
                    embeddedTableData.addColumn(p.getString("name"), checkTypeForEmbeddedTD(type));
                  }
        }
     ProcessDaoProperties processDaoProperties = new ProcessDaoProperties();
     processDaoProperties.addTableMapper(processOB.getTableMapperFromParas(hashMap));
    DAOManagerFactory.
                    createJDBCDAOManager(processDaoProperties).checkTables();
        //存到tableData
    createDBTableData(processOB.getSystem().getSystemName());
 }   
    /**
     * Registers a query over every row of PUBLIC.FR_T_<NAME> under the system name and writes the
     * datasource manager back, so the entry is persisted.
     */
    private void createDBTableData(String systemName)throws Exception{

        checkSystemName(systemName);
        DBTableData dbtd= new DBTableData();
        dbtd.setDatabase(PlatformDB.getDB());
        dbtd.setQuery("Select * from PUBLIC.FR_T_"+systemName.toUpperCase());
        DatasourceManager dm = DatasourceManager.getInstance();
        dm.putTableData(systemName, dbtd);
        FRContext.getCurrentEnv().writeResource(dm);

    }
    /**
     * Accepts only '_' and characters that Character.isLetterOrDigit accepts, which includes
     * letters of any script. "sales_2" passes, "a b" throws IllegalArgumentException, and an empty
     * name passes.
     */
    private static void checkSystemName(String systemName) {
        for (int i = 0; i < systemName.length(); i++) {
            char c = systemName.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_') {
                throw new IllegalArgumentException("Invalid system name: " + systemName);
            }
        }
    }

    /**
     * Removes the system's table data entry and writes the manager back.
     */
    private void deleteDBTableData(String systemName)throws Exception{

        DatasourceManager dm = DatasourceManager.getInstance();
        dm.removeTableData(systemName);
        FRContext.getCurrentEnv().writeResource(dm);

    }

    public String getCMD() {
        return "save";
    }
}
