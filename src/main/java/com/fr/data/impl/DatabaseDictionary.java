/*
 * Dictionary whose entries come from a database table: the connection, schema and table name,
 * together with the parent's key and value column indexes, say where the pairs are read.
 * asTableData turns these into a DBTableData selecting from that table, with SQL generated for the
 * database's dialect. Settings are stored in XML and, for a named connection, as JSON. Every
 * setter for connection, schema or table calls the inherited reset().
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.script.Calculator;

public class DatabaseDictionary extends FormulaDisplayDictionary {

	protected Connection databaseConnection;

	protected String tableName;
	protected String schema;

	public DatabaseDictionary() {
		// Default: a fresh JDBC connection, an empty table name, key column 1 and value column 2.
		this(new JDBCDatabaseConnection(), "", 1, 2);
	}

	public DatabaseDictionary(Connection databaseConnection, String tableName, int keyIndex, int valueIndex) {
		setDatabaseConnection(databaseConnection);
		setTableName(tableName);
		setKeyColumnIndex(keyIndex);
		setValueColumnIndex(valueIndex);
	}

	public Connection getDatabaseConnection() {
		return databaseConnection;
	}

	public void setDatabaseConnection(Connection databaseConnection) {
		this.databaseConnection = databaseConnection;
		reset();
	}

	public String getSchema() {
		return this.schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
		reset();
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
		reset();
	}

	/**
	 * Opens a real connection only to find the SQL dialect, builds a select over schema and table
	 * with it, and closes the connection in finally. The returned DBTableData holds the Connection
	 * settings, not the opened connection. Any failure is logged and yields null.
	 */
	protected TableData asTableData(Calculator calculator) {
		java.sql.Connection conn = null;
		try {
			conn = databaseConnection.createConnection();
			return new DBTableData(databaseConnection,
				DataUtils.createSelectSQL(this.schema, this.tableName, DialectFactory.generateDialect(conn))); 
		} catch (Exception e) {
			FRContext.getLogger().error(e.getMessage(), e);
		} finally{
			DBUtils.closeConnection(conn);
		}
		return null;
	}	
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tmpname = reader.getTagName();
			// Three tag names are read here, while writeXML writes only DBDictAttr.
			if ("DBDictAttr".equals(tmpname) || "DBMapAttr".equals(tmpname) || "JDBCMapAttr".equals(tmpname)) {
				String tmpStr;
				if ((tmpStr = reader.getAttrAsString("tableName", null)) != null) {
					setTableName(tmpStr);
				}
				if((tmpStr = reader.getAttrAsString("schemaName", null)) != null){
					setSchema(tmpStr);
				}
				// Missing ki or vi attributes become 0, not the constructor's 1 and 2.
				setKeyColumnIndex(reader.getAttrAsInt("ki", 0));
				setValueColumnIndex(reader.getAttrAsInt("vi", 0));
			} else if ("Connection".equals(tmpname) || "Database".equals(tmpname)) {
				setDatabaseConnection(DataXMLUtils.readXMLConnection(reader));
			} else if ("Condition".equals(tmpname)) {
				setCondition(DataXMLUtils.readCondition(reader));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("DBDictAttr").attr("tableName", getTableName()).attr("schemaName", getSchema()).attr("ki", 
				getKeyColumnIndex()).attr("vi", getValueColumnIndex()).end();
		if (getDatabaseConnection() != null) {
			DataXMLUtils.writeXMLConnection(writer, getDatabaseConnection());
		}
		if(condition != null){
			DataXMLUtils.writeXMLCondition(writer, condition);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		DatabaseDictionary databaseDictionary = (DatabaseDictionary) super.clone();
		// The connection and the condition get their own clones rather than being shared with the
		// copy.
		if (databaseConnection != null) {
			databaseDictionary.databaseConnection = (Connection) getDatabaseConnection().clone();
		}
		if(condition != null){
			databaseDictionary.condition = (Condition)condition.clone();
		}
		return databaseDictionary;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof DatabaseDictionary)) {
			return false;
		}
		return super.equals(o) && ComparatorUtils.equals(databaseConnection, ((DatabaseDictionary) o).databaseConnection)
				&& ComparatorUtils.equals(tableName, ((DatabaseDictionary) o).tableName)
				&& ComparatorUtils.equals(schema, ((DatabaseDictionary) o).schema);
	}

	public String toString() {
		return new StringBuffer().append("DBDictionary").append(databaseConnection).append("[TableName:").append(
				getTableName()).append("]").toString();
	}
	
    /**
     * Requires the connection to be a NameDatabaseConnection; any other type fails the cast with a
     * ClassCastException. Schema and condition are not written.
     */
    public JSONObject createJSON() throws Exception{
        JSONObject jo = new JSONObject();
        jo.put("keyIndex", this.getKeyColumnIndex());
        jo.put("valueIndex", this.getValueColumnIndex());
        jo.put("databaseName", ((NameDatabaseConnection)this.databaseConnection).getName());
        jo.put("tableName", this.tableName);
        return jo;
    }
    
    /**
     * Only keys present in the object change state, so a partial object updates just those fields.
     * databaseName replaces the connection with a NameDatabaseConnection of that name.
     */
    public void parseJSON(JSONObject jo) throws Exception{
        if(jo.has("keyIndex")){
            this.setKeyColumnIndex(jo.getInt("keyIndex"));
        }
        
        if(jo.has("valueIndex")){
            this.setValueColumnIndex(jo.getInt("valueIndex"));
        }
        
        if(jo.has("databaseName")){
            this.setDatabaseConnection(new NameDatabaseConnection(jo.getString("databaseName")));
        }
        
        if(jo.has("tableName")){
            this.setTableName(jo.getString("tableName"));
        }
        
    }
}
