package com.fr.base.core.json;

/**
 * An object that reads itself from and writes itself as a JSON object.
 */
public interface TransJSON {

    public void parseJSON(JSONObject jo) throws Exception;

    public JSONObject createJSON() throws Exception;
}
