/*
 * Base for transitions that return a target state name when a value passes a test that each
 * subclass defines. execute hands the parameter's value to executeValue and returns the stored
 * target on a match, or null otherwise. Subclasses wrap their XML in a TriggerTransition element
 * and call this class's writeXML and readXML to handle the TransitionName child. Subclasses may
 * extend the transitionname JSON key with keys of their own.
 */
package com.fr.process.pdl.transition;

import com.fr.base.Parameter;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.process.pdl.XMLJson;

/**
 * 带触发事件的转换
 *
 *
 */
public abstract class TriggerTransition implements XMLJson{

	public static final String ARRAY_XML_TAG = "TriggerTransitions";
    
    public static final String XML_TAG = "TriggerTransition";
    
	//转换的目标状态名称
	private String transition;

	//执行按钮名称或条件表达式或超期天数
	public abstract boolean executeValue(Object professionValue);
	
	/**
	 * transition.
	 */
	public String getTransition() {
		return transition;
	}

	/**
	 * transition
	 */
	public void setTransition(String transition) {
		this.transition = transition;
	}

	/**
	 * 返回转换到的目标状态
	 * @param professionValue 条件转换符
	 * @return 转换到的目标状态
	 */
	public String execute(Parameter professionValue) {
		// professionValue must not be null, since its value is read before the test.
		if(this.executeValue(professionValue.getValue()))
			return this.getTransition();
		else
			return null;
	}

    /**
     * 输出为xml
     */
    public void writeXML(XMLPrintWriter writer) {
        //类tag和属性
        writer.startTAG("TransitionName")
            .attr("name", getTransition()
                  );
        writer.end();       
    }

    /**
     * 读取xml
     */
	public void readXML(XMLableReader reader) {
		// Acts only on a child node tagged TransitionName and reads its name attribute, which
		// defaults to null when missing.
		if (reader.isChildNode()) {
			String tableName = reader.getTagName();
			if (tableName.equals("TransitionName")) {
				setTransition(reader.getAttrAsString("name", null));
			}
		}

	}
	public void parseJSON(JSONObject jo) {

		//transitionName
		 if (jo.has("transitionname")){
			 // If reading fails, the stack trace is printed and the target is left unchanged.
			 try {
	                this.setTransition(jo.getString("transitionname"));
	            } catch (JSONException e) {
	            	e.printStackTrace();
	            }  
		 }   
		
	}

	public JSONObject createJSON() {
		JSONObject jo = new JSONObject();
		try {
			// transitionname
    		jo.put("transitionname", this.getTransition());   		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
}
