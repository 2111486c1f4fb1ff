/*
 * Describes a table read from a database by one SQL query over a Connection, plus optional paging
 * SQL, a row limit for memory caching and a share flag. createDataModel fills parameter values
 * into the query and hands it to the creator registered with SynchronizedLiveDataModelUtils, or to
 * its default when none is registered. createCacheableDBResultSet chooses memory or disk caching
 * from a row count. readXML and writeXML persist all of these settings.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.core.A;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.DataModel;
import com.fr.data.core.DataXMLUtils;
import com.fr.script.Calculator;
import com.fr.util.ParameterHelper;
import com.fr.util.SynchronizedLiveDataModelUtils;

public class DBTableData extends AbstractParameterTableData implements XMLable {

    /**
     * Set once when the class loads; when false, isShareTableData reports false whatever setShare
     * stored.
     */
    private static boolean shareAvailable = true;
    
    static{
    	shareAvailable = com.fr.base.core.util.A.A.A(A.B()) && com.fr.base.core.util.A.A.a.E();
    }
    
    private Connection database;

    private String query;
    private boolean share = false;
    /**
     * Defaults to -1 both here and when the XML attribute is missing.
     */
    private int maxMemRowCount = -1;
    private String pageQuerySql = null;
    
    public DBTableData() {
        // Default table data uses the JDBC-ODBC bridge driver with an empty URL, user, password
        // and query.
        this("sun.jdbc.odbc.JdbcOdbcDriver", "", "", "", "");
    }
    
    public DBTableData(String driver, String url, String user, String password, String query) {
        this(new JDBCDatabaseConnection(driver, url, user, password), query);
    }
    
    public DBTableData(Connection database, String query) {
        setDatabase(database);
        setQuery(query);
    }
    
    public boolean isShareTableData(){
    	return shareAvailable && this.share;
    }
    
    public Connection getDatabase() {
        return database;
    }

    public void setDatabase(Connection database) {
        this.database = database;
    }
        
    public String getQuery() {
        return query;
    }
    
    public String getPageQuerySql() {
    	return pageQuerySql;
    }
    
    public void setPageQuerySql(String psql) {
    	this.pageQuerySql = psql;
    }
    
    public int getMaxMemRowCount() {
		return this.maxMemRowCount;
	}
    
    public void setMaxMemRowCount(int maxMemRowCount) {
		this.maxMemRowCount = maxMemRowCount;
	}
    
    public boolean isShare() {
    	return this.share;
    }
    
    public void setShare(boolean share) {
    	this.share = share;
    }
    
    
    public void setQuery(String query) {
    	this.query = query;
    }

    public DataModel createDataModel(Calculator calculator) {
    	// The inherited parameter processing resolves values against the calculator, and
    	// getNewQuery substitutes them into the stored query text before any model is created.
    	String querySql = getNewQuery(super.processParameters(calculator));
    	SynchronizedLiveDataModelUtils.DataModelCreator creator = SynchronizedLiveDataModelUtils.getSheetExecuter();
    	DataModel dataMode = null;
    	if (creator != null) {
    		dataMode = creator.createDBDataModel(this, querySql);
    	} else {
    		dataMode = SynchronizedLiveDataModelUtils.createDefaultDBDataModel(this, querySql);
    	}
        return dataMode;
    }
    


	/**
	 * A negative limit always gives a memory-cached model. Otherwise the disk-cached model's
	 * shortcut row count decides: with a limit of 1000, 500 rows gives memory, while 5000 rows or
	 * an unknown count of -1 keeps disk. A limit of 0 always keeps disk, since no count is both
	 * non-negative and below 0.
	 */
	public static AbstractDBDataModel createCacheableDBResultSet(Connection connection, String query,
			long maxMemRowCount) {
		AbstractDBDataModel dbdm = new DiskCacheDBDataModel(connection, query);
		if (maxMemRowCount < 0) {
			dbdm = new MemCachedDBDataModel(connection, query);
		} else {

			int rowCount = dbdm.shortcutGetRowCount();
			if (rowCount >= 0 && rowCount < maxMemRowCount) {
				dbdm = new MemCachedDBDataModel(connection, query);
			}
		}
		return dbdm;
	}

	protected String getNewQuery(Parameter[] ps) {
		return ParameterHelper.analyzeCurrentContextTableData4Templatee(getQuery(), ps);
	}
    
    public void setParameters(Parameter[] p) {
    	this.parameters = p;
    }
    
    public void readXML(XMLableReader reader) {
    	super.readXML(reader);
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("Attributes".equals(tag)) {
                setShare(reader.getAttrAsBoolean("share", false));
                setMaxMemRowCount(reader.getAttrAsInt("maxMemRowCount", -1));
            } else if ("Connection".equals(tag) || "Database".equals(tag)) {
                // A connection element without a class attribute is ignored, leaving the current
                // database in place.
                if (reader.getAttrAsString("class", null) != null) {
                    setDatabase(DataXMLUtils.readXMLConnection(reader));
                }
            } else if ("Query".equals(tag)) {
                String query;
                if ((query = reader.getElementValue()) != null) {
                    setQuery(query);
                }
            } else if ("PageQuery".equals(tag)) {
            	String pq = reader.getElementValue();
            	if (pq != null) {
            		setPageQuerySql(pq);
            	}
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);
		writer.startTAG("Attributes");
    	// share is written only when true; readXML defaults it to false, so the value survives the
    	// round trip.
    	if (this.share) {
    		writer.attr("share", this.share);
    	}
		writer.attr("maxMemRowCount", getMaxMemRowCount()).end();
        if (database != null) {
        	DataXMLUtils.writeXMLConnection(writer, database);
        }
        writer.startTAG("Query").textNode(getQuery()).end();
        if (pageQuerySql != null) {
        	writer.startTAG("PageQuery").textNode(pageQuerySql).end();
        }
    }

    public String toString() {
        return new StringBuffer().append(database).append("[Query:").append(getQuery()).append("]").toString();
    }

    public Object clone() throws CloneNotSupportedException {
    	DBTableData ddt = (DBTableData)super.clone();
        // The clone gets the same Connection object rather than a copy, along with the query, the
        // row limit and the paging SQL.
        ddt.setDatabase(getDatabase());
        ddt.setQuery(getQuery());
        ddt.setMaxMemRowCount(getMaxMemRowCount());
        ddt.setPageQuerySql(getPageQuerySql());
        return ddt;
    }

    public boolean equals(Object o) {
        return (o instanceof DBTableData) 
        	&& super.equals(o)
        	&& ComparatorUtils.equals(query, ((DBTableData)o).query)
        	&& ComparatorUtils.equals(database, ((DBTableData)o).database)
        	&& this.maxMemRowCount == ((DBTableData)o).maxMemRowCount
        	&& ComparatorUtils.equals(this.pageQuerySql, ((DBTableData)o).pageQuerySql);
    }
}
