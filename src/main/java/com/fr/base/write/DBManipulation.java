/*
 * Holds a target database name and a DMLConfig and saves them as XML. writeXML writes an
 * Attributes tag with dsName, then the config under a DMLConfig tag. readXML also accepts an
 * Attributes tag with schemaName and tableName, which builds an IntelliDMLConfig for that table,
 * and Column tags that add column configs to it. Column tags only take effect after the config is
 * an IntelliDMLConfig, so any that come earlier are dropped.
 */
package com.fr.base.write;

import com.fr.base.ColumnRow;
import com.fr.base.XMLable;
import com.fr.base.write.config.ColumnConfig;
import com.fr.base.write.config.DMLConfig;
import com.fr.base.write.config.IntelliDMLConfig;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dml.Table;

public class DBManipulation implements XMLable{

	private String dbName = null;
	private DMLConfig dmlConfig;
	
	public DBManipulation() {
		
	}
	
	public String getDBName() {
		return dbName;
	}

	public void setDBName(String dbName) {
		this.dbName = dbName;
	}
	
	public DMLConfig getDmlConfig() {
		return dmlConfig;
	}
	
	public void setDmlConfig(DMLConfig dmlConfig) {
		this.dmlConfig = dmlConfig;
	}
	
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Attributes").attr("dsName", getDBName()).end();
		BaseXMLUtils.writeXMLable(writer, dmlConfig, "DMLConfig");
	}	
	
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("DMLConfig".equals(tagName)){
				this.setDmlConfig(BaseXMLUtils.readDMLConfig(reader));
			} else if ("Attributes".equals(tagName)) {
				String dsName;
				// A missing dsName keeps the current name, which is null on a new object.
				if ((dsName = reader.getAttrAsString("dsName", null)) != null) {
					this.setDBName(dsName);
				}
				String schemaName = reader.getAttrAsString("schemaName", null), tableName = reader.getAttrAsString("tableName", null);
				// A tableName replaces any config read earlier from a DMLConfig tag.
				if (tableName != null) {					
					IntelliDMLConfig intelliDMLConfig = new IntelliDMLConfig();
					Table table = new Table(schemaName, tableName);
					intelliDMLConfig.setTable(table);
					this.setDmlConfig(intelliDMLConfig);
				}
			} else if ("Column".equals(tagName)) {
				String columnName = reader.getAttrAsString("name", null);
				// A missing isKey attribute counts as not a primary key.
				boolean isPrimary = reader.getAttrAsBoolean("isKey", false);
				DMLConfig dmlConfig = this.getDmlConfig();
				// A Column tag is ignored when the config is null or of another type.
				if (dmlConfig instanceof IntelliDMLConfig) {
					((IntelliDMLConfig)dmlConfig).addColumnConfig(new ColumnConfig(columnName, readColumnValue(reader), isPrimary));
				} 
			}
		}
	}
	
	/**
	 * 表的字段的值
	 * @param reader  xml读取工具
	 * @return   字段的值
	 */
	public static Object readColumnValue(XMLableReader reader){
		XMLObject object;
		// The anonymous reader sets obj from the child it meets: a cell from column and row
		// attributes (both 0 when missing), a parameter, or an object under Object or O. A later
		// matching child overwrites an earlier one.
		reader.readXMLObject(object = new XMLObject("") {
			public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    String tagName = reader.getTagName();
                    if("ColumnRow".endsWith(tagName)){
                    	obj = ColumnRow.valueOf(reader.getAttrAsInt("column", 0), reader.getAttrAsInt("row", 0));
                	}else if("Parameter".equals(tagName)){
    					obj = BaseXMLUtils.readParameter(reader);
    				}else if("Object".equals(tagName) || "O".equals(tagName)){
    					obj = BaseXMLUtils.readObject(reader);
    				}
                }
			}
		});
		return object.getObject();
	}
	
	public String toString() {
		// Gives an empty string when no config is set.
		return dmlConfig == null ? "" : dmlConfig.toString();
	}
	
	public Object clone() throws CloneNotSupportedException{
		DBManipulation cal = (DBManipulation)super.clone();
		if(dmlConfig != null) {
			// The config is cloned so the copy can be edited apart from the original; the name
			// string is shared.
			cal.dmlConfig = (DMLConfig) dmlConfig.clone();
		}
		return cal;
	}
}
