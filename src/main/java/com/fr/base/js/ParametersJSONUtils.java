/*
 * Turns parameters into a JSON array with one object per parameter holding its name, autoInc flag
 * and value, plus a type entry when the value is not null.
 */
package com.fr.base.js;

import com.fr.base.Parameter;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

import java.util.Date;

/**
 * 得到编码后的json字符串，用于弹出参数面板
 *
 */
public class ParametersJSONUtils {
	public static JSONArray parameters2JSONString(Parameter[] parameters) throws JSONException{
		JSONArray jsonArray = new JSONArray();
		for (int i=0; i<parameters.length; i++) {
			JSONObject jsonObject = new JSONObject();
			Parameter p = parameters[i];
			jsonObject.put("name", p.getName());
			jsonObject.put("autoInc", p.isAutoInc());
			// Only Date values are formatted, with DateUtils.DATEFORMAT2; other values go in as
			// objects.
			if (p.getValue() instanceof Date) {
				jsonObject.put("value", DateUtils.DATEFORMAT2.format(p.getValue()));
			} else {
		    	jsonObject.put("value", p.getValue());
			}
			// The type is the class name after the last '.', for example "java.lang.Integer" gives
			// "Integer". A null value puts no type.
			if (p.getValue() != null) {
				String className = p.getValue().getClass().getName();
				int pos = className.lastIndexOf(46) + 1;
				if (pos > 0) {
					className = className.substring(pos);
				}
				jsonObject.put("type", className);
			}
			jsonArray.put(jsonObject);
		}
		
		return jsonArray;
	}
}
