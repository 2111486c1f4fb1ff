/*
 * Pairs a display name with an integer value and turns the pair into a JSON object with keys
 * 'value' and 'text'. Both fields are set once in the constructor and only read afterward.
 */
package com.fr.chart.base;

import com.fr.base.core.json.JSONObject;

public class ChartInternationnalNameContentBean{
	private String internationalName;
	private int content;
	public ChartInternationnalNameContentBean(String internationalName,int content){
		this.internationalName=internationalName;
		this.content=content;
	}
	public String getName(){
		return this.internationalName;
	}
	public int getContent(){
		return this.content;
	}
	public JSONObject createJSON() throws Exception{
		JSONObject jo=new JSONObject();
		jo.put("value",this.content);
		jo.put("text",this.internationalName);
		return jo;
	}
}
