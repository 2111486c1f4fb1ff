/*
 * Ad hoc table data that points at an already defined table by name: createDataModel looks the
 * name up in the DatasourceManager and wraps that table's data model in an ADHOCDataModel with
 * this object's semantic. The name is stored in XML as the DBTableDataName element and in JSON as
 * dbTableDataName, each handled after the base class has dealt with description and semantic.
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
 * 指定命名表的查询。
 *
 */
public class ADHOCNamedTableData extends ADHOCTableData {
	/**
	 * Type code 0: returned by getType, so it ends the icon class name, and written as the JSON
	 * type.
	 */
	public static int TYPE = 0;

	public int getType() {
		return TYPE;
	}

	private String dbTableDataName = null;	//命名表的名称

	public ADHOCNamedTableData() {

	}

	public ADHOCNamedTableData(String dbTableDataName, String description, Semantic semantic) {
		this.dbTableDataName = dbTableDataName;
		setDescription(description);
		setSemantic(semantic);
	}

	/**
	 * 创建表的总的数据
	 */
	public DataModel createDataModel(Calculator calculator) {
		DatasourceManager dsManager = DatasourceManager.getInstance();
		if (StringUtils.isNotEmpty(this.dbTableDataName)) {	//只要名字不为空
			TableData tableData = dsManager.getTableData(this.dbTableDataName);	//获取这个表的信息
			if (tableData != null) {	//获取成功
				return new ADHOCDataModel(tableData.createDataModel(calculator), this.getSemantic());
			}
		}
		// An empty name and a name the manager does not know both yield the empty model rather
		// than null.
		return DataModel.EMPTY_DATAMODEL;
	}

	public String getDbTableDataName() {	//表的名称
		return dbTableDataName;
	}

    public void setDbTableDataName(String dbTableDataName) {	//设置表
        this.dbTableDataName = dbTableDataName;
    }

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("DBTableDataName".equals(tagName)) {
				// Called once per child element; tags other than this one and the base class's are
				// ignored.
				setDbTableDataName(reader.getElementValue());
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if (StringUtils.isNotEmpty(this.dbTableDataName)) {
			writer.startTAG("DBTableDataName").textNode(this.dbTableDataName).end();
		}
	}

	public void parseJSON(JSONObject jo) throws Exception {
		super.parseJSON(jo);
		// A missing key leaves the current name unchanged, whereas the base class resets
		// description and semantic to null when their keys are absent.
		if (jo.has("dbTableDataName")) {
			setDbTableDataName(jo.getString("dbTableDataName"));
		}
	}

	public JSONObject createJSON() throws Exception {
		JSONObject jo = super.createJSON();
		jo.put("type", TYPE);
		if (StringUtils.isNotEmpty(this.dbTableDataName)) {
			jo.put("dbTableDataName", getDbTableDataName());
		}
		return jo;
	}

	/**
	 * 是否相等
	 */
	public boolean equals(Object obj) {
		// Equal only to another ADHOCNamedTableData with equal description, table name and
		// semantic.
		return obj instanceof ADHOCNamedTableData &&
               ComparatorUtils.equals(this.getDescription(), ((ADHOCNamedTableData)obj).getDescription()) &&
               ComparatorUtils.equals(this.dbTableDataName, ((ADHOCNamedTableData)obj).dbTableDataName) &&
               ComparatorUtils.equals(this.getSemantic(), ((ADHOCNamedTableData)obj).getSemantic());
	}

	/**
	 * 克隆
	 */
	public Object clone() throws CloneNotSupportedException {
		ADHOCNamedTableData td = (ADHOCNamedTableData)super.clone();
		td.setDbTableDataName(this.dbTableDataName);
		return td;
	}
}
