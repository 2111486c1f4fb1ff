/*
 * Contract for objects that load their state from a JSONObject and export it as one.
 */
package com.fr.process.pdl.json;

import com.fr.base.core.json.JSONObject;

public interface JSONTrans {

	public void parseJSON(JSONObject jo);

	public JSONObject createJSON();
}
