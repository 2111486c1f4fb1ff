/*
 * Serves log-record queries as a memory-cached data model over the record database. On the first
 * query, it makes sure the record tables and their indexes exist, guarded by a class-wide flag.
 * Subclasses supply the SQL and the parameter definitions. createDataModel resolves those
 * parameters through the calculator, trims START_TIME and END_TIME to days when onlyDay holds,
 * substitutes them into the query and builds the model on the record database connection.
 */
package com.fr.log;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.DataModel;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.MemCachedDBDataModel;
import com.fr.script.Calculator;
import com.fr.util.ParameterHelper;

import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class LogRecordDBTableData extends AbstractParameterTableData{

    /**
     * Set once the first check has been tried, whether or not it succeeded, so a failed table
     * creation is not tried again while this class stays loaded.
     */
    private static boolean TABLE_CHECKED = false;

    /**
     * 构造函数
     */    
    public LogRecordDBTableData(){
        super();
        // The subclass hook runs from this constructor, before the subclass's own field
        // initialisers, so getDefineParameters cannot rely on them.
        parameters = getDefineParameters();
    }

    private static void checkTableExsit(){
        // The unlocked read skips the lock once the check is done; the second test inside the lock
        // keeps two first callers from both creating tables.
        if(TABLE_CHECKED) return;
        
        synchronized(LogRecordDBTableData.class){
            if(!TABLE_CHECKED){
            	Connection conn = null;
                try {
                	conn = DBRecordManager.getDB().createConnection();
					RecordTables tables =  new RecordTables();
                	tables.generatorModuleTables(conn);
                	tables.generateIndexs(conn);
                }
                catch (Exception e) {
                	// Failures are only logged, and the query still proceeds against whatever
                	// tables exist.
                	FRContext.getLogger().error(e.getMessage(), e);
                }
                finally{
                	DBUtils.closeConnection(conn);
                }
                
                TABLE_CHECKED = true;
            }
        }
    }
    
    /**
     * 创建DataModel
     * @param cal 计算器
     */
    public DataModel createDataModel(Calculator cal){
        checkTableExsit();
        
        Parameter[] ps = super.processParameters(cal);
        // Day-only mode keeps at most the first 10 characters of a String time; shorter values
        // are kept whole.
        if(ps != null && onlyDay()){
            for(int i = 0; i < ps.length; i++){
                if("START_TIME".equals(ps[i].getName())){
                	Object vo = ps[i].getValue();
                	if(vo instanceof String){
                		vo = ((String)vo).substring(0, Math.min(10, ((String)vo).length()));
                	}
                    ps[i].setValue(vo);
                }
                else if("END_TIME".equals(ps[i].getName())){
                	Object vo = ps[i].getValue();
                	if(vo instanceof String){
                		vo = ((String)vo).substring(0, Math.min(10, ((String)vo).length()));
                		
                		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                			Date date = format.parse((String)vo);
                			// Adds 86,400,000 ms (24*60*60*1000) and reformats the result, so an
                			// END_TIME naming one day becomes the following day.
                			vo =format.format(new Date(date.getTime() + 24*60*60*1000));
                        } catch (ParseException e) {
                        	// A day string that cannot be parsed aborts building the model with an
                        	// unchecked exception.
                        	throw new RuntimeException(e);
                        }
                	}
                	ps[i].setValue(vo);
                }
            }
        }
        
        // Substitutes the processed parameter values into the subclass query text.
        String q = ParameterHelper.analyzeCurrentContextTableData4Templatee(getQuery(), ps);
        return new MemCachedDBDataModel(getDataBaseConnection(), q);
    }
    
    /**
     * Subclasses return false to pass START_TIME and END_TIME through unchanged.
     */
    protected boolean onlyDay(){
        return true;
    }
    
    private com.fr.data.impl.Connection getDataBaseConnection(){
        return DBRecordManager.getDB();
    }
    
    protected abstract String getQuery();
    
    protected abstract Parameter[] getDefineParameters();
}
