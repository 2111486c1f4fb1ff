/*
 * An ordered list of Parameter objects passed between JavaScript and the server as JSON. parseJSON
 * builds one from an array of objects with name, type, value and optional autoInc, converting each
 * value by its type name. createJSON goes the other way through ParametersJSONUtils. The nested
 * Mapper lets a stored string field become a TransmitParameters and back, mapping a blank string
 * to null. Equality, hashing and cloning all follow the list contents.
 */
package com.fr.web.platform;

import com.fr.base.FCloneable;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.js.ParametersJSONUtils;
import com.fr.data.dao.FCValueMapper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于JavaScript与FR交互传输参数.
 *
 */
public class TransmitParameters implements FCloneable {
	/**
	 * These type tags are matched case-sensitively against each JSON object's "type" field in
	 * parseJSON.
	 */
	public static final String STRING = "String";
	public static final String INTEGER = "Integer";
	public static final String DOUBLE = "Double";
	public static final String DATE = "Date";
	public static final String BOOLEAN = "Boolean";
	public static final String FORMULA = "Formula";
	public static final String LONG = "Long";
	
	private List parameterList = new ArrayList();
	
	public static final FCValueMapper TRANPARAM_VALUE_MAPPER = new Mapper();
	
	/**
	 * 构造函数.
	 */
	public TransmitParameters(){
		
	}
	
	/**
	 * 构造函数.
	 */
	public TransmitParameters(Parameter[] parameters){
		// Keeps array order; a null array throws NullPointerException.
		for(int i = 0; i < parameters.length; i++){
			add(parameters[i]);
		}
	}
	
	/**
	 * 将参数信息变为JSON代码
	 * @return JSON代码
	 */
	public JSONArray createJSON() throws JSONException{
		return ParametersJSONUtils.parameters2JSONString(toArray());
	}

	/**
	 * 将JSON代码转为参数信息变
	 * @param data JSON代码
	 */
	public static TransmitParameters parseJSON(JSONArray data) throws JSONException{
		TransmitParameters transParameters = new TransmitParameters();
		
		for (int i = 0; i < data.length(); i++) {
			JSONObject parameterJO = data.getJSONObject(i);
			
			Parameter parameter = new Parameter();
			parameter.setName(parameterJO.getString("name"));
			// autoInc is optional; when absent, the Parameter keeps its default.
			if(parameterJO.has("autoInc")){
				parameter.setAutoInc(parameterJO.getBoolean("autoInc"));
			}
			// A type matching none of the tags leaves the value unset, but the parameter is still
			// added.
			String type = parameterJO.getString("type");
			if(STRING.equals(type)){
				parameter.setValue(parameterJO.getString("value"));
			}else if(INTEGER.equals(type)){
				// Numeric values arrive as strings: "42" becomes Integer 42. A non-numeric string
				// throws NumberFormatException, which ends the whole parse.
				parameter.setValue(Integer.valueOf(parameterJO.getString("value")));
			}else if(DOUBLE.equals(type)){
				parameter.setValue(Double.valueOf(parameterJO.getString("value")));
			}else if(LONG.equals(type)){
				parameter.setValue(Long.valueOf(parameterJO.getString("value")));
			}else if(DATE.equals(type)){
				String dateStr = parameterJO.getString("value");
				try {
					// An unparseable date is logged, and the parameter is still added with no
					// value.
					parameter.setValue(DateUtils.DATEFORMAT2.parse(dateStr));
				} catch (ParseException e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
			}else if(BOOLEAN.equals(type)){
				parameter.setValue(Boolean.valueOf(parameterJO.getBoolean("value")));
			}else if(FORMULA.equals(type)){
				parameter.setValue(new Formula(parameterJO.getString("value")));
			}
			
			transParameters.add(parameter);
		}
		return transParameters;
		
	}
	
	/**
	 * 获得参数个数
	 * @return 个数
	 */
	public int size(){
		return parameterList.size();
	}
	
	/**
	 * 转为参数数组
	 * @return 参数数组
	 */
	public Parameter[] toArray(){
		// Returns a new array each call, but the Parameter objects in it are the same ones the
		// list holds.
		return (Parameter[]) parameterList.toArray(new Parameter[parameterList.size()]);
	}
	
	/**
	 * 获得参数
	 * @param i 索引
	 * @return 参数
	 */
	public Parameter get(int i){
		// An out-of-range index throws IndexOutOfBoundsException.
		return (Parameter) parameterList.get(i);
	}
	
	/**
	 * 添加
	 * @param parameter
	 */
	public void add(Parameter parameter){
		parameterList.add(parameter);
	}
	
	/**
	 * 设置指定位置的参数
	 * @param i 位置
	 * @param parameter 参数
	 */
	public void set(int i, Parameter parameter){
		parameterList.set(i, parameter);
	}
	
	/**
	 * 清空参数
	 */
	public void clear(){
		parameterList.clear();
	}
	
	/**
	 * 返回对象的哈希代码
	 * @return 哈希代码
	 */
	public int hashCode(){
		final int PRIME = 31;
		int result = 1;
		// The hash depends only on the list, matching equals: 31 plus the list's hash, or 31 for a
		// null list.
		result = PRIME * result + ((parameterList == null) ? 0 : parameterList.hashCode());
		return result;
	}
	
	/**
	 * 逻辑表达式
	 * @return 与给定对象是否逻辑相等
	 */
	public boolean equals(Object obj){
		if(!(obj instanceof TransmitParameters)){
			return false;
		}
		TransmitParameters tp = (TransmitParameters) obj;
		// Equal when both lists hold equal parameters in the same order.
		return ComparatorUtils.equals(this.parameterList, tp.parameterList);
	}
	
	
	//克隆
	public Object clone() throws CloneNotSupportedException {
		TransmitParameters tps = (TransmitParameters) super.clone();
		if(this.parameterList != null){
			// The clone gets its own list, so changes to it do not reach the original. FCloneable
			// elements are cloned; others are shared.
			tps.parameterList = new ArrayList();
			for(int i = 0; i < parameterList.size(); i++){
				Object o = parameterList.get(i);
				if(o instanceof FCloneable){
					o = ((FCloneable) o).clone();
				}
				tps.parameterList.add(o);
			}
		}
		
		return tps;
	}
	
	private static class Mapper implements FCValueMapper{
		/**
		 * 将JSON字符串转为传输参数
		 * @param value JSON字符串
		 * @return 传输参数
		 */
		public Object value2Field(Object value) {
			String transParameterJSON = (String)value;
			// Null or blank input gives a null field; any non-String input fails the cast.
			if(StringUtils.isBlank(transParameterJSON)){
				return null;
			}else{
				TransmitParameters transParameters = null;
				try {
					// Malformed JSON is logged and gives null; a NumberFormatException from
					// parseJSON is not caught here.
					transParameters = TransmitParameters.parseJSON(new JSONArray(transParameterJSON));
				} catch (JSONException e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
				
				return transParameters;
			}
		}

		/**
		 * 将传输参数转为JSON字符串
		 * @param field 传输参数
		 * @return JSON字符串
		 */
		public Object field2Value(Object field) {
			if(field == null){
				// A null field is stored as "", which value2Field turns back into null.
				return "";
			}else{
				TransmitParameters transParameters = (TransmitParameters)field;
				
				String value = "";
				try {
					// If building the JSON fails, "" is returned, which reads back as null.
					value = transParameters.createJSON().toString();
				} catch (JSONException e) {
					FRContext.getLogger().error(e.getMessage(), e);
				}
				
				return value;
			}
		}
	}
}
