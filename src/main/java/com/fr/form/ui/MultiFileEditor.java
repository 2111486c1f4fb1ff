/*
 * Describes a multi-file upload field with an optional accepted-types string and an optional
 * length limit. Both go into its JSON config and into a FileAttr XML element. The field adds a
 * callback event to the events of its parent.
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
 * 多文件上传控件.
 *
 */
public class MultiFileEditor extends FieldEditor {

	private  int maxLength;
	private String accept;
	public static final String EVENT_UPLOAD_CALLBACK = "callback";

	/**
	 * 构造函数.
	 * 
	 */
	public MultiFileEditor() {
		// -1 marks no limit. It is left out of both the JSON config and the XML, and readXML
		// restores it when the maxlength attribute is missing.
		maxLength = -1;
	}
	/**
	 * 是否是编辑器。编辑器有输入值
	 */
	@Override
	public boolean isEditor() {
		return true;
	}
	public void setMaxLength(int maxLength){
		this.maxLength = maxLength;
	}
	public int getMaxLength(){
		return this.maxLength;
	}
	public void setAccept(String accept){
		this.accept = accept;	
   }
	public String getAccept(){
		return this.accept;
    }

	
	/**
	 * 获取xtype
	 * @return  xtype
	 */
	@Override
	public String getXType() {
		return "multifile";
	}
	
	/**
	 * Keeps the parent's events and appends callback at the end.
	 */
	@Override
	public String[] supportedEvents() {
		return (String[]) ArrayUtils.addAll(
				super.supportedEvents(),
				new String[] { EVENT_UPLOAD_CALLBACK }
		);
	}
	
	public JSONObject createJSONConfig(Object data, Repository repository, Calculator calculator) throws JSONException {
		JSONObject jo = super.createJSONConfig(data, repository, calculator);
		// Only a non-empty accept string is sent, so both null and empty strings are treated as
		// unset.
		if(!StringUtils.isEmpty(this.getAccept())){
			jo.put("accept", this.getAccept());
	}
		if(this.maxLength != -1){
			jo.put("maxlength",this.maxLength);
	   }
		// Sent on every call, whatever the other settings are.
		jo.put("needSubmit", true);
		
		return jo;
}
	/**
	 * Read xml. 
	 * 读取Widget的xml配置.
	 * <p>
     *  @param reader 读取xml的reader.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("FileAttr")) {
				String size = null;
				this.setMaxLength(reader.getAttrAsInt("maxlength", -1));
				String val;
				// accept is only overwritten when the attribute is present; otherwise the value
				// already held stays.
				if ((val = reader.getAttrAsString("accept", null)) != null) {
					this.setAccept(val);
				}
			}
		}
	}
	
	/**
	 * Write xml. 
	 * 将Widget的xml配置写入指定的流XMLPrintWriter
	 * 
	 * @param writer 输出指定的输出流.
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		// The FileAttr element is written even when both attributes are unset, so it may appear
		// with no attributes.
		writer.startTAG("FileAttr");
		if(this.maxLength != -1){
			writer.attr("maxlength", this.maxLength);
	}
		if(!StringUtils.isEmpty(this.getAccept())){
			writer.attr("accept",this.getAccept());
	}
		writer.end();
	}	
	/**
	 * Inherited properties, accept and maxLength all decide equality.
	 */
	public boolean equals(Object obj){
		if(!(obj instanceof MultiFileEditor)){
			return false;
	   }
		return super.equals(obj) && ComparatorUtils.equals(((MultiFileEditor)obj).accept, this.accept)
				&& (this.maxLength == ((MultiFileEditor)obj).maxLength);
	}
}
