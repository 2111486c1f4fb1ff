/*
 * Base for ad hoc table data: holds a description and an optional Semantic that renames columns,
 * and carries both through XML, JSON, equality and cloning. Subclasses supply getType and their
 * own source fields, calling these methods first and then adding their own elements or keys.
 */
package com.fr.data.impl;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.TransJSON;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.Semantic;

/**
 * 即席查询表数据的基类，包含一个描述和一个列名语义化的设置。
 */
public abstract class ADHOCTableData extends AbstractParameterTableData implements TransJSON {
	public abstract int getType();	//表数据的类别

	/**
	 * 返回图标的样式类名
	 * @return 由类别组成的样式类名
	 */
	public String getIconClass() {
    	// For example, type 1 gives adhoc_design_list_icon_1.
    	return "adhoc_design_list_icon_" + getType();
    }
    
	private Semantic semantic = null;	//语义化，设定的列名转化
	private String description = null;	//描述

	public ADHOCTableData() {
    }

    public ADHOCTableData(String description, Semantic semantic) {	//构造函数
    	this.description = description;
    	setSemantic(semantic);	//设置语义化
    }

    /**
     * 获取描述
     * @return	返回这个描述的字符串
     */
    public String getDescription() {
    	return this.description;	//返回这个数据的描述
    }

    public void setDescription(String description) {
    	this.description = description;
    }

    public Semantic getSemantic() {
    	return this.semantic;	//返回语义化
    }

    public void setSemantic(Semantic semantic) {
    	this.semantic = semantic;	//设置语义化的属性
    }

    /**
     * 从xml中读取描述与语义化
     */
    public void readXML(XMLableReader reader){
    	if (reader.isChildNode()) {		//如果读到子节点
    		String tagName = reader.getTagName();	//这个子节点的tag标记
    		if ("Description".equals(tagName)) {	//这个节点是一个描述性的节点
    			setDescription(reader.getElementValue());	//设置描述
    		} else if ("Semantic".equals(tagName)) {	//这个节点是语义化的
    			// A new Semantic is created each time and filled from the nested XML, replacing
    			// any earlier one instead of merging into it.
    			this.semantic = new Semantic();	//设置一个语义化的
    			reader.readXMLObject(semantic);		//从reader中读取一个语义化的属性
    		}
    	}
    }

    /**
     * 将表的描述与语义化写到writer中
     */
    public void writeXML(XMLPrintWriter writer){
    	if (StringUtils.isNotEmpty(this.description)) {
    		writer.startTAG("Description").textNode(this.description).end();	//输出表的描述
    	}
    	if (this.semantic != null) {	//有语义化的
        	// The Semantic element wraps whatever the semantic writes itself, which is the shape
        	// readXML expects when reading it back.
        	writer.startTAG("Semantic");	//告诉writer下一个准备语义化的表述
        	semantic.writeXML(writer);		//让语义化属性自己写
        	writer.end();	//语义化表述结束
    	}
    }

    /**
     * 从json中读取描述与语义化
     */
    public void parseJSON(JSONObject jo) throws Exception {
    	if (jo.has("description")) {	//表描述有，
    		setDescription(jo.getString("description"));	//设置表描述
    	} else {	//表描述没有
    		// Absent keys reset the fields to null, so parsing replaces description and semantic
    		// entirely instead of keeping old values.
    		setDescription(null);	//设置表描述为null
    	}

    	if (jo.has("semantic")) {	//有语义化的描述
    		Semantic semantic = new Semantic();
    		semantic.parseJSON(jo.getJSONObject("semantic"));	//从json中读取语义化
    		setSemantic(semantic);
    	} else {
    		setSemantic(null);
    	}
    }


    public JSONObject createJSON() throws Exception {
    	JSONObject jo = new JSONObject();
    	// An empty description and a null semantic are left out, so an object with neither yields
    	// an empty JSON object that subclasses then extend.
    	if (StringUtils.isNotEmpty(this.description)) {
    		jo.put("description", getDescription());	//将描述属性丢到json里
    	}
    	if (this.semantic != null) {	//如果语义化有返回值
    		jo.put("semantic", this.semantic.createJSON());		//那就语义化自己转。
    	}
    	return jo;
    }

    /**
     * 表数据中的描述与语义化都相等，那就相等
     */
    public boolean equals(Object obj) {
    	// Only description and semantic are compared here; subclasses narrow this with their own
    	// class and fields.
    	return obj instanceof ADHOCTableData &&
               ComparatorUtils.equals(this.description, ((ADHOCTableData)obj).description) &&	//描述相等
               ComparatorUtils.equals(this.semantic, ((ADHOCTableData)obj).semantic);	//语义化相等
    }

    /**
     * 克隆，语义化对象也一并克隆
     */
    public Object clone() throws CloneNotSupportedException {
    	ADHOCTableData td = (ADHOCTableData)super.clone();
    	td.setDescription(this.description);
    	// The semantic is cloned so that edits to the clone's semantic leave this object's
    	// untouched; the description is a String and needs no copy, and a null semantic stays
    	// null.
    	if (this.getSemantic() != null) {
    		td.setSemantic((Semantic)this.getSemantic().clone());
    	}
    	return td;
    }
}
