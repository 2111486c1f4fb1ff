/*
 * A file upload widget that adds an upload URL and a string of allowed types to the field editor
 * settings. Both values go into the JSON config only when present, and are stored as attributes of
 * a single FileAttr element. It also offers a callback event after the FieldEditor events, and
 * equals compares both values on top of the inherited fields.
 */
package com.fr.form.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;
import com.fr.web.Repository;

public class FileEditor extends FieldEditor {
	/**
	 * Event name that supportedEvents appends to the inherited list.
	 */
	public static final String EVENT_UPLOAD_CALLBACK = "callback";
	
    private String allowTypes;
    private String url;

    public FileEditor() {
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String s) {
        this.url = s;
    }

    public String getAllowTypes() {
        return allowTypes;
    }

    public void setAllowTypes(String allowTypes){
        this.allowTypes = allowTypes;
    }
    
    @Override
    public String getXType() {
    	return "file";
    }
    
    public String[] supportedEvents() {
    	String[] es = new String[] {EVENT_UPLOAD_CALLBACK};
    	return (String[]) ArrayUtils.addAll(super.supportedEvents(), es);
    }
    
    public boolean equals(Object obj) {
    	if (!(obj instanceof FileEditor)) {
    		return false;
    	}
    	// Two file editors are equal when the inherited fields, url and allowTypes all match.
    	return super.equals(obj)
    			&& ComparatorUtils.equals(((FileEditor)obj).url, this.url)
    			&& ComparatorUtils.equals(((FileEditor)obj).allowTypes, this.allowTypes);
    }
    
    public JSONObject createJSONConfig(Object reportComp, Repository sessionID, Calculator cal) throws JSONException {
    	JSONObject jo = super.createJSONConfig(reportComp, sessionID ,cal);
    	// The url is dropped when blank, whitespace included, while allowTypes is dropped only
    	// when empty; for example, a url of one space is left out here but still written to XML.
    	if (!StringUtils.isBlank(this.url)) {
    		jo.put("url", this.url);
    	}
        if (!StringUtils.isEmpty(this.allowTypes)) {
            jo.put("allowTypes", this.allowTypes);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if(reader.isChildNode()) {
            if(reader.getTagName().equals("FileAttr")) {
                String url = reader.getAttrAsString("url", null);
                // url is set even when the attribute is missing, which resets it to null;
                // allowTypes keeps its old value in that case.
                setUrl(url);
                
                String extensions = reader.getAttrAsString("allowTypes", null);
                if (extensions != null) {
                    setAllowTypes(extensions);
                }
            }
        }
    }


    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // FileAttr is always written, even with no attributes, so readXML always finds the node.
        writer.startTAG("FileAttr");
        if(url != null) {
            writer.attr("url", url);
        }
        
        if (!StringUtils.isEmpty(this.allowTypes)) {
            writer.attr("allowTypes", this.allowTypes);
        }

        writer.end();
    }
}
