/*
 * An abstract editor with input rules: whether blank input is allowed, and the error message to
 * show. createJSONConfig, readXML, writeXML and equals each call the Widget superclass first and
 * then handle these two settings, and subclasses extend them in the same way. The dependence map
 * methods and dependence add nothing at this level.
 */
package com.fr.form.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.web.Repository;

import java.util.Map;

/**
 * 带有限制条件的编辑器
 */
public abstract class FieldEditor extends Widget {

	/**
	 * Defaults to true; the XML and JSON carry allowBlank only when it is false.
	 */
	protected boolean allowBlank = true;
	protected String errorMessage;
	
	public boolean isAllowBlank() {
		return allowBlank;
	}

	public void setAllowBlank(boolean allowBlank) {
		this.allowBlank = allowBlank;
	}
	
	/**
	 * 获取关联的组件名与该组件相关的配置
	 * @return 组件名到配置的Map
	 */
	public Map getDepandenceMap(){
		return null;
	}

	/**
	 * 设置组件关联的UI
	 * @param depandence_map 组件名到配置的Map
	 */
	public void setDepandenceMap(Map depandence_map){

	}	
	
	
	/**
	 * 获取错误信息
	 * @return 错误信息
	 */
	public String getErrorMessage() {
		// Null is returned as an empty string, but XML and JSON check the raw field.
		return errorMessage == null ? "" : errorMessage;
	}

	/**
	 * 设置错误信息
	 * @param v_msg 错误信息
	 */
	public void setErrorMessage(String v_msg) {
		this.errorMessage = v_msg;
	}
	
	/**
	 * 是否是编辑组件
	 * @return 编辑组件
	 */
	@Override
	public boolean isEditor() {
		return true;
	}
	
	/**
	 * Returns an empty array, never null, when there are no dependencies.
	 */
	public String[] dependence(Calculator calculator) {
        return new String[0];
    }
	
	public String[] supportedEvents() {
		return new String[] {"afterinit", "beforeedit", "afteredit", "stopedit"};
	}
	
	public JSONObject createJSONConfig(Object reportComp, Repository sessionID, Calculator cal)
			throws JSONException {
		
			JSONObject j = super.createJSONConfig(reportComp,sessionID,cal);
			if(StringUtils.isNotBlank(errorMessage)){
 				j.put("errorMsg", errorMessage);
			}
			if(!allowBlank){
				// Only false is put, so the client receives allowBlank only when blank input is
				// refused.
				j.put("allowBlank", allowBlank);
			}
			return j;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()){		
			if(reader.getTagName().equals("FieldName")){
				// A FieldName node becomes the widget name through setWidgetName.
				this.setWidgetName(reader.getElementValue());
			}
			
			if (reader.getTagName().equals("EMSG")) {
				errorMessage = reader.getElementValue();
			}
			if(reader.getTagName().equals("allowBlank")){
				// The mere presence of the tag sets false and its text is ignored, which works
				// because writeXML writes it only when false.
				allowBlank = false;
			}
		}
	}
	
	/**
	 * 导出XML
	 * @param writer XML输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if(StringUtils.isNotBlank(errorMessage)){
			writer.startTAG("EMSG").textNode(errorMessage).end();
		}
		if(!allowBlank){
			writer.startTAG("allowBlank").textNode(String.valueOf(allowBlank)).end();
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof FieldEditor && super.equals(obj) && ComparatorUtils.equals(
				errorMessage, ((FieldEditor)obj).errorMessage) && allowBlank == ((FieldEditor)obj).allowBlank;
	}
	
	
}
