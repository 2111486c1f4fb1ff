/*
 * Holds a DBManipulation (database name plus DML configuration) and an optional JDBC connection,
 * and saves them as XML after the inherited submit condition. On execute it checks that condition,
 * accepts only a WriteECReport, and builds a Calculator carrying the report, the data source and
 * the request parameters for DBCommitWrapper.commit2db. The name and config setters create the
 * DBManipulation on demand, so they can be called in either order. readOldXML turns an older
 * attribute and Column layout into an IntelliDMLConfig.
 */
package com.fr.report.write;

import com.fr.base.DMLReport;
import com.fr.base.write.DBCommitWrapper;
import com.fr.base.write.DBManipulation;
import com.fr.base.write.WriteException;
import com.fr.base.write.config.ColumnConfig;
import com.fr.base.write.config.DMLConfig;
import com.fr.base.write.config.IntelliDMLConfig;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;
import com.fr.data.core.db.dml.Table;
import com.fr.report.Report;
import com.fr.report.WriteECReport;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;

import java.sql.Connection;
import java.util.Map;

 /**
 * Built-in SQL submiter. 
 *
 */
public class BuiltInSQLSubmiter extends AbstractSubmiter {
     /**
      * Null until a setter or the attribute pass of readXML creates it; getters then return null
      * instead of failing.
      */
     private DBManipulation dbManipulation;
     /**
      * Handed to commit2db unchanged and may be null; a clone shares this same reference.
      */
     private Connection conn;
     
     /**
      * Create a built-in SQL submiter.
      */
     public BuiltInSQLSubmiter(){
         super();
     }

     /**
      * Return db manipulation
      * @return db manipulation
      */
     public DBManipulation getDBManipulation() {
         return dbManipulation;
     }
 
     /**
      * Set db manipulaiton
      * @param manipulation manipulation
      */
     public void setDBManipulation(DBManipulation manipulation) {
         this.dbManipulation = manipulation;
     }
     
     /**
      * Return db name
      * @return db name
      */
     public String getDBName() {
         return dbManipulation == null ? null : dbManipulation.getDBName();
     }
     
     /**
      * Reuses an existing DBManipulation, so a DML config set earlier is kept.
      */
     public void setDBName(String dbname) {
         if (dbManipulation == null) {
             dbManipulation = new DBManipulation();
         }

         dbManipulation.setDBName(dbname);
     }
     
     public DMLConfig getDmlConfig() {
         return dbManipulation == null ? null : dbManipulation.getDmlConfig();
     }
     
     public void setDmlConfig(DMLConfig dmlConfig) {
         if (dbManipulation == null) {
             dbManipulation = new DBManipulation();
         }

         dbManipulation.setDmlConfig(dmlConfig);
     }
     
     public void execute(Report inputFR, TableDataSource ds, Map parameters)
             throws Exception {
         try {
             // A MismatchException means the condition did not evaluate to true, so the submit is
             // skipped quietly; other exceptions propagate.
             super.execute(inputFR, ds, parameters);
         } catch (MismatchException e) {
             return;
         }
         
         if (!(inputFR instanceof WriteECReport)) {
             throw new WriteException("Application can only submit the data of form report.");
         }
         
         Calculator calc = Calculator.createCalculator();
         // The report is registered under the DMLReport key here, while the base condition check
         // registers it under Report.
         calc.setAttribute(DMLReport.class, 
             inputFR);
         calc.setAttribute(TableDataSource.class, 
             ds);
          
         // build parameter namespace
         ParameterMapNameSpace pmns = ParameterMapNameSpace.create(parameters);
         // The parameter namespace exists only for the commit and is removed in the finally block,
         // even if commit2db throws.
         calc.pushNameSpace(pmns);
         try {
             DBCommitWrapper.commit2db(calc, dbManipulation, conn);
         } finally {
             calc.removeNameSpace(pmns);
         }
     }
     
     public void readXML(XMLableReader reader) {
         super.readXML(reader);
         // Each attribute pass starts a fresh DBManipulation, dropping earlier state; every reader
         // event, child nodes included, is then forwarded to it.
         if (reader.isAttr()) {
             dbManipulation = new DBManipulation();
         }
         dbManipulation.readXML(reader);
     }
     
     public void readOldXML(XMLableReader reader) {
         reader.readXMLObject(new XMLReadable() {
             public void readXML(XMLableReader r) {
                 if (r.isAttr()) {
                     String dbName;
                     if ((dbName = r.getAttrAsString("dsName", null)) != null) {
                         setDBName(dbName);
                     }
                     
                     // Each attribute pass installs a new IntelliDMLConfig, replacing any earlier
                     // one; the table is set only when tableName is present.
                     IntelliDMLConfig dmlConfig = new IntelliDMLConfig();
                     setDmlConfig(dmlConfig);
                     
                     String tableName;
                     if ((tableName = r.getAttrAsString("tableName", null)) != null) {
                         dmlConfig.setTable(new Table(tableName));
                     }
                 }
                 // Each Column child adds one ColumnConfig, creating the config first if no
                 // attribute pass has supplied one.
                 if (r.isChildNode() && "Column".equals(r.getTagName())) {
                     String columnName = r.getAttrAsString("name", null);
                     boolean isKey = r.getAttrAsBoolean("isKey", false);
                     
                     DMLConfig dc = getDmlConfig();
                     if (dc == null) {
                         dc = new IntelliDMLConfig();
                         setDmlConfig(dc);
                     }
                     dc.addColumnConfig(new ColumnConfig(columnName, DBManipulation.readColumnValue(r), isKey));
                 }
             }
         });
     }
     
     public void writeXML(XMLPrintWriter writer){
         super.writeXML(writer);
         // Nothing beyond the condition is written when no DBManipulation exists.
         if (dbManipulation != null) {
             dbManipulation.writeXML(writer);
         }
     }
     
     /**
      * To string.
      * 
      * @return string
      */
     public String toString(){
         return dbManipulation == null ? "" : dbManipulation.toString();
     }
 
     /** 
      * clone
      * @return object
      * @throws CloneNotSupportedException not supported
      */
     public Object clone() throws CloneNotSupportedException {
         // super.clone copies fields shallowly, so the DBManipulation is cloned separately to keep
         // edits on the copy from reaching the original.
         BuiltInSQLSubmiter submiter = (BuiltInSQLSubmiter)super.clone();
         if (dbManipulation != null) {
             submiter.dbManipulation = (DBManipulation)dbManipulation.clone();
         }
         return submiter;

     }

    /**
     * 设置连接.
     * @param conn 连接
     */
    public void setConnection(Connection conn) {
        this.conn = conn;
    }

    /**
     * 获得连接.
     * @return connection
     */
    public Connection getConnection() {
        return conn;
    }
}
