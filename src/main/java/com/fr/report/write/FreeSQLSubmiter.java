package com.fr.report.write;

import com.fr.base.write.WriteException;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableDataSource;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.Report;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

/**
 * Free SQL submiter.
 * 
 *
 */
public class FreeSQLSubmiter extends AbstractSubmiter {
    private String dbName;
    private String sql;
    private Connection conn;
    /**
     * getter db name
     * @return db name
     */
    public String getDBName(){
        return this.dbName;
    }

    /**
     * setter db name
     * @param dbName db name
     */
    public void setDBName(String dbName){
        this.dbName = dbName;
    }

    /**
     * getter sql
     * @return sql
     */
    public String getSQL(){
        return this.sql;
    }

    /**
     * setter sql
     * @param sql sql
     */
    public void setSQL(String sql){
        this.sql = sql;
    }

    /**
     * write back to the database
     * @param inputFR report
     * @param tds table data src
     * @param parameterMap parameter map
     * @throws java.lang.Exception export exception
     */
    public void execute(Report inputFR, TableDataSource tds, Map parameterMap)
        throws Exception {
        try {
            super.execute(inputFR, tds, parameterMap);
        } catch (MismatchException e) {
            return;
        }

        // A missing database name or SQL makes execute a silent no-op.
        if (dbName == null || sql == null){
            return;
        }
        NameDatabaseConnection dbcl = new NameDatabaseConnection(dbName);
        // set when the connection is opened here and must be closed afterwards
        boolean autoCommit = false;
        // Only when no external connection was given does this method own the connection, open it
        // and close it afterwards.
        if (conn == null) {
            autoCommit = true;
            try{
                conn = dbcl.createConnection();

            }catch(Exception exc){
                // conn is still null here when createConnection threw, so this rollback has no
                // opened connection to act on.
                DBUtils.rollback(conn);
                throw new WriteException("can't connect to Database: " + dbName + "\n" + exc.getMessage(), exc);
            }
        }
        try{
            // The SQL runs as one plain statement with no parameter binding; parameterMap is never
            // applied to it.
            Statement stmt = conn.createStatement();
            try {
                stmt.execute(sql);
            } finally {
                stmt.close();
            }
        }
        catch(Exception exc){
            // The connection is rolled back whether it was supplied by the caller or opened here.
            DBUtils.rollback(conn);
            throw new WriteException("submiter error happens.\n" + exc.getMessage(), exc);
        }
        finally {
            if (autoCommit) {
                // Clearing conn lets the next call open a fresh connection instead of reusing a
                // closed one.
                DBUtils.closeConnection(conn);
                conn = null;
            }
        }
    }

    /**
     * Read this object from the xml.
     * @param reader the xml read
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()){
            String tagName = reader.getTagName();
            if ("DBName".equals(tagName)) {
                String dbName;
                if ((dbName = reader.getElementValue()) != null) {
                    this.setDBName(dbName);
                }
            }
            else if ("SQL".equals(tagName)) {
                String sql;
                if ((sql = reader.getElementValue()) != null) {
                    this.setSQL(sql);
                }
            }else if("Database".equals(tagName)){
                // The Database tag only supplies the connection name; other connection details are
                // not kept.
                NameDatabaseConnection nameDBCN = (NameDatabaseConnection)DataXMLUtils.readXMLConnection(reader);
                this.setDBName(nameDBCN.getName());
            }
        }
    }

    /**
     * Write this object to xml
     * @param writer the xml write
     */
    public void writeXML(XMLPrintWriter writer){
        // DBName and SQL are always written, null values included, before the Condition tag.
        writer.startTAG("DBName").textNode(this.getDBName()).end();
        writer.startTAG("SQL").textNode(this.getSQL()).end();

        super.writeXML(writer);
    }

    /**
     * 设置连接
     * @param conn 连接
     */
    public void setConnection(Connection conn) {
        this.conn = conn;
    }

    /**
     * 获得连接
     * @return connection
     */
    public Connection getConnection() {
        return conn;
    }

}
