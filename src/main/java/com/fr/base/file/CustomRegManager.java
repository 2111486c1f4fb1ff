/*
 * Keeps a list of custom pattern strings as one shared instance backed by an XML file, with one
 * customReg element per entry. getInstance loads the file once, and an environment change drops
 * the instance so the next call reloads it. Entries are edited in memory through add, remove and
 * edit. They are exported as JSON objects carrying a "text" key, and writeXML saves them back.
 */
package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CustomRegManager extends XMLFileManager {

    private static CustomRegManager crm = null;

    private String XML_TAG = "customReg";

    private List customRegList = new LinkedList();

    static {
        FRContext.addEnvChangedListener(new FRContext.EnvChangedListener() {
            public void envChanged() {
                CustomRegManager.envChanged();
            }
        });
    }

    public synchronized static CustomRegManager getInstance() {
        if (crm == null) {
        	crm = new CustomRegManager();
            // The result of readXMLFile is ignored, so when the read fails the list simply stays
            // empty.
            crm.readXMLFile();
        }
        return crm;
    }

    /**
     * 环境改变时，把当前环境相关的变量置空
     */
    protected static void envChanged() {
        crm = null;
    }

    public void readXML(XMLableReader reader) {
        // Clearing when the root's attributes are read makes a reload replace the entries rather
        // than append to them.
        if (reader.isAttr()) {
        	customRegList.clear();
        }

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            
            if (XML_TAG.equals(tagName)){
            	String tempReg = reader.getElementValue();        
            	if (tempReg != null){
            		customRegList.add(tempReg);
            	}
            }
        }
    }
    
    public void addSortReg(String reg){
    	customRegList.add(reg);
    }
    
    /**
     * Only the first equal entry is removed. addSortReg does not prevent duplicates.
     */
    public void removeSortReg(String reg){
    	customRegList.remove(reg);
    }
    
    /**
     * The edited entry moves to the end: editing "a" to "c" in ["a","b"] gives ["b","c"]. If
     * oldReg is absent, newReg is still appended.
     */
    public void editSortReg(String oldReg, String newReg){
    	removeSortReg(oldReg);
    	addSortReg(newReg);
    }

    /**
     * 创建json
     */
    public JSONArray createJSONArray() throws JSONException {
        JSONArray ja = new JSONArray();
        
        for (Iterator i = customRegList.iterator(); i.hasNext();){
        	JSONObject jo = new JSONObject();
        	jo.put("text", (String)i.next());
        	ja.put(jo);
        }
        
        return ja;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("CustomRegManager");

        for (Iterator i = customRegList.iterator(); i.hasNext();){
        	writer.startTAG(XML_TAG).textNode((String)i.next()).end();
        }
        
        writer.end();
    }

    public String fileName() {
        // Both reading and writing use this file name as given.
        return "custonReg.xml";
    }
}
