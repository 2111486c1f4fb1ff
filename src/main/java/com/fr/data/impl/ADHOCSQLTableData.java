/*
 * Ad hoc table data defined by a connection name and an SQL query. createDataModel builds a
 * DBTableData from the connection that the DatasourceManager returns for that name plus the query,
 * then wraps its model in an ADHOCDataModel so column names pass through this object's semantic.
 * The two strings go to XML as DBConnectionName and Query elements and to JSON as dbConnectionName
 * and query, written only when non-empty and read after the base class handles description and
 * semantic.
 */
package com.fr.data.impl;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.Semantic;
import com.fr.data.TableData;
import com.fr.script.Calculator;

/**
 * 由数据连接名和SQL查询语句定义的表数据。
 */
public class ADHOCSQLTableData extends ADHOCTableData {

	/**
	 * Type code 1, used by getType for the icon class name and written as the JSON type.
	 */
	public static int TYPE = 1;	//数字定位种类位置

	public int getType() {	//类别
		return TYPE;
	}

	private String dbConnectionName = null;	//数据库名称
	private String query = null;			//查询语句

	public ADHOCSQLTableData() {

	}

	public ADHOCSQLTableData(String dbConnectionName, String query, String description, Semantic semantic) {
		this.dbConnectionName = dbConnectionName;
		this.query = query;
		setDescription(description);	//这个类的描述
		setSemantic(semantic);	//设置语义化
	}

	public DataModel createDataModel(Calculator calculator) {
		DatasourceManager dsManager = DatasourceManager.getInstance();	//数据仓库
		// Both strings must be non-empty, otherwise the empty model is returned and no lookup is
		// made; a new DBTableData is built on every call.
		if (StringUtils.isNotEmpty(this.query) && StringUtils.isNotEmpty(this.dbConnectionName)) {	//查询语句，数据库名字都不为空
			TableData sqlTableData = new DBTableData(dsManager.getConnection(dbConnectionName), query);	//获取数据库的连接和查询语句
			return new ADHOCDataModel(sqlTableData.createDataModel(calculator), this.getSemantic());	//语义化的数据模型
		}
		return DataModel.EMPTY_DATAMODEL;
	}

	public String getDbConnectionName() {
		return dbConnectionName;
	}

	public void setDbConnectionName(String dbConnectionName) {
		this.dbConnectionName = dbConnectionName;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * 读取xml的节点属性
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// The reader sits on one child element per call, so at most one of the two fields is
			// set each time.
			if ("DBConnectionName".equals(tagName)) {	//数据库节点
				setDbConnectionName(reader.getElementValue());
			} else if ("Query".equals(tagName)) {		//查询语句节点
				setQuery(reader.getElementValue());
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if (StringUtils.isNotEmpty(this.dbConnectionName)) {
            writer.startTAG("DBConnectionName").textNode(this.dbConnectionName).end();
        }
		if (StringUtils.isNotEmpty(this.query)) {
            writer.startTAG("Query").textNode(this.query).end();
        }
	}

	public void parseJSON(JSONObject jo) throws Exception {
		super.parseJSON(jo);
		if (jo.has("dbConnectionName")) {
			setDbConnectionName(jo.getString("dbConnectionName"));
		}
		// Absent keys keep the current values, so parsing a JSON object without query leaves an
		// earlier query in place.
		if (jo.has("query")) {
			setQuery(jo.getString("query"));
		}
	}

	public JSONObject createJSON() throws Exception {
		JSONObject jo = super.createJSON();
		jo.put("type", TYPE);
		if (StringUtils.isNotEmpty(this.dbConnectionName)) {
			jo.put("dbConnectionName", getDbConnectionName());
		}
		if (StringUtils.isNotEmpty(this.query)) {
			jo.put("query", getQuery());
		}
		return jo;
	}

	public boolean equals(Object obj) {
		// Two objects are equal only if connection name, query, description and semantic all
		// match.
		return obj instanceof ADHOCSQLTableData &&
		       ComparatorUtils.equals(this.dbConnectionName, ((ADHOCSQLTableData)obj).dbConnectionName) &&
               ComparatorUtils.equals(this.query, ((ADHOCSQLTableData)obj).query) &&
               ComparatorUtils.equals(this.getDescription(), ((ADHOCSQLTableData)obj).getDescription()) &&
               ComparatorUtils.equals(this.getSemantic(), ((ADHOCSQLTableData)obj).getSemantic());
	}

	public Object clone() throws CloneNotSupportedException {
		ADHOCSQLTableData td = (ADHOCSQLTableData)super.clone();
		td.setDbConnectionName(this.dbConnectionName);
		td.setQuery(this.query);
		return td;
	}
}
