/*
 * Declares a contract that, given a Calculator, lists dependency names and builds a named
 * attribute's result into JSONObject arguments.
 */
package com.fr.base;

import com.fr.base.core.json.JSONObject;
import com.fr.script.Calculator;

public interface ControlAttr {
    /**
     * No-op default: returns a new zero-length array rather than null and writes nothing to either
     * JSONObject.
     */
    public static final ControlAttr emptyControlAttr = new ControlAttr() {
        public String[] getDependence(Calculator c) {
            return new String[0];
        }
        public void createAttrResult(String attrName, Calculator c, JSONObject layerJO,
                                            JSONObject attrObj) {
        }
    };

    public String[] getDependence(Calculator calculator);
    public void createAttrResult(String attrName, Calculator c, JSONObject layerJO,
                                        JSONObject attrObj);
}
