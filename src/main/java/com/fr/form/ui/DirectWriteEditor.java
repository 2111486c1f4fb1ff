/*
 * An abstract editor that can be typed into directly and can show watermark text. It adds
 * directEdit and waterMark on top of FieldEditor. Each setting is sent in the JSON config, read
 * from and written to XML child nodes, and compared in equals, always after the superclass has
 * done its part.
 */
package com.fr.form.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.web.Repository;

/**
 * 可以直接输入编辑的抽象控件 
 */
public abstract class DirectWriteEditor extends FieldEditor implements WaterMark {

	/**
	 * Defaults to true, so the XML stores DirectEdit only when it is false.
	 */
	protected boolean directEdit = true;
	protected String waterMark;  // 水印
	
	public DirectWriteEditor() {
		super();
	}
	
	/**
	 * @return 是否直接可写
	 */
	public boolean isDirectEdit() {
		return directEdit;
	}

	/**
	 * 是否直接可以写
	 */
	public void setDirectEdit(boolean directEdit) {
		this.directEdit = directEdit;
	}
	
	
	
    /**
     * 设置填充的内容
     */
    public void setWaterMark(String mark) {
        waterMark = mark;
    }

    /**
     * 返回填充的内容
     */
    public String getWaterMark() {
        return waterMark;
    }

    public String[] supportedEvents() {
    	// The click event is appended after the FieldEditor events.
    	return (String[]) ArrayUtils.addAll(super.supportedEvents(), new String[] {"click"}); //直接编辑的控件click的事件
    }  
    
	public JSONObject createJSONConfig(Object reportComp, Repository sesstion, Calculator cal)
			throws JSONException {
		
			JSONObject j = super.createJSONConfig(reportComp,sesstion,cal);
			// directEdit is always sent, while the watermark is sent only when it is not blank.
			j.put("directEdit", Boolean.valueOf(directEdit));
			if(StringUtils.isNotBlank(waterMark)){
				j.put("watermark", waterMark);
			}
			return j;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// Both tag names are accepted; Boolean.valueOf gives true only for "true" in any
			// letter case, and false for any other text.
			if(tagName.equals("DirectEdit")||tagName.equals("Editable")){
 				directEdit = Boolean.valueOf(reader.getElementValue()).booleanValue();
			}
			if (tagName.equals("watermark")) {
				setWaterMark(reader.getElementValue());
			}
		}
	}
	
	/**
	 * 导出XML
	 * @param writer XML输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if(!directEdit){
			// Only false is written, since true is the value a new editor starts with.
			writer.startTAG("DirectEdit").textNode(String.valueOf(directEdit)).end();
		}
		if (StringUtils.isNotBlank(waterMark)) {
			writer.startTAG("watermark").textNode(waterMark).end();
		}
	}
	
	/**
	 * 判断两个Editor是否相等
	 * @param obj 控件
	 * @return 相等则返回true
	 */
	public boolean equals(Object obj) {
		return obj instanceof DirectWriteEditor && super.equals(obj) 
		&& directEdit == ((DirectWriteEditor)obj).directEdit && ComparatorUtils.equals(waterMark, ((DirectWriteEditor)obj).waterMark);
	}
	
}
