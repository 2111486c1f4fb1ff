package com.fr.base.core.json;

import com.fr.base.StringUtils;
import com.fr.script.core.FArray;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps to and from JSON objects, and values written as javascript text.
 */
public class JSONUtils {

    private JSONUtils() {
    }

    /**
     * The map of the JSON object text; nested objects and arrays stay JSONObject and JSONArray.
     * Blank text gives an empty map.
     */
    public static Map jsonString2Map(String jsonString) throws JSONException {
        if (StringUtils.isBlank(jsonString)) {
            return new HashMap();
        }
        return json2Map(new JSONObject(jsonString));
    }

    /**
     * The pairs of the JSON object as a map; nested objects and arrays stay as they are.
     */
    public static Map json2Map(JSONObject jo) {
        if (jo == null) {
            return new HashMap();
        }
        return jo.toMap();
    }

    /**
     * The JSON object holding the entries of the map.
     */
    public static JSONObject mapToJSON(Map map) {
        return new JSONObject(map);
    }

    /**
     * The value as javascript text: strings quoted, dates as javascript Dates, FArrays as arrays
     * of their elements, other values as their JSON text. Null gives null.
     */
    public static String quoteFrObject(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof String) {
            return JSONObject.quote((String) o);
        }
        if (o instanceof Date) {
            return "new Date(" + ((Date) o).getTime() + ")";
        }
        if (o instanceof FArray) {
            FArray array = (FArray) o;
            StringBuffer sb = new StringBuffer("[");
            for (int i = 0, len = array.length(); i < len; i++) {
                if (i != 0) {
                    sb.append(',');
                }
                String element = quoteFrObject(array.elementAt(i));
                sb.append(element == null ? "null" : element);
            }
            return sb.append(']').toString();
        }
        try {
            return JSONObject.valueToString(o);
        } catch (JSONException e) {
            return JSONObject.quote(o.toString());
        }
    }
}
