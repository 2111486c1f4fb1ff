/*
 * Supplies neutral defaults for every Condition method, so a subclass overrides only what it
 * needs. eval rejects every value, evalTableData keeps no rows and getDependence reports nothing.
 * Column-row moves, formula conversion and XML reading and writing do nothing. createJSON starts
 * an empty object that subclasses add their keys to.
 */
package com.fr.data.condition;

import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.script.Calculator;


public abstract class AbstractCondition implements Condition {

    public boolean eval(Object obj, Calculator caculator) {
        return false;
    }

    public int[] evalTableData(DataModel dm, int filtratedIndex[], int index, Calculator caculator){
        return new int[0];
    }

    public String[] getDependence(){
        return new String[0];
    }

    public void modColumnRow(MOD_COLUMN_ROW mod){}

    public void fm2Value(Calculator caculator){}

    public void readXML(XMLableReader reader) {}

    public void writeXML(XMLPrintWriter writer) {}

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    public JSONObject createJSON() throws Exception {
        return new com.fr.base.core.json.JSONObject();
    }
        
    public void parseJSON(com.fr.base.core.json.JSONObject jo) throws Exception {        
    }
}
