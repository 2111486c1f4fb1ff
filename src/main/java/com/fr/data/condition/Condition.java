/*
 * Contract for filters. eval tests one value. evalTableData returns the kept row indices of a data
 * model from a candidate list. Conditions also persist to XML and JSON and can be cloned.
 */
package com.fr.data.condition;

import com.fr.base.XMLable;
import com.fr.base.core.json.JSONObject;
import com.fr.data.DataModel;
import com.fr.script.Calculator;

public interface Condition extends XMLable {
    public static final String XML_TAG = "Condition";

    public boolean eval(Object obj, Calculator caculator);

    public int[] evalTableData(DataModel dm, int filtratedIndex[], int index, Calculator caculator);
    
    public String[] getDependence();    

    
    public Object clone() throws CloneNotSupportedException;
    
    public JSONObject createJSON() throws Exception;
    
    public void parseJSON(JSONObject jo) throws Exception;     

}
