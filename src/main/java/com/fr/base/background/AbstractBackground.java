package com.fr.base.background;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;

/**
 * The base of the backgrounds: the JSON of a background starts with its type under "name".
 */
public abstract class AbstractBackground implements Background {

	/**
	 * {"name": the background type}; subclasses add their settings.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("name", getBackgroundType());
		return jo;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
