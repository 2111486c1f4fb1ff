/*
 * Abstract base for groups of choice buttons, adding a column count and an adaptive-layout flag to
 * the repeat-editor behaviour. Both settings go into the client JSON config and into XML, where
 * the column count sits on a BGAttr element and a NotAdaptive marker element records the flag
 * turned off. Equality compares both settings, and cloning also copies the inherited dictionary
 * model.
 */
package com.fr.form.ui;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.script.Calculator;
import com.fr.web.Repository;

public abstract class ButtonGroup extends WriteUnableRepeatEditor {
		
	/**
	 * Zero or less means unset: neither the JSON config nor the XML receives a value.
	 */
	private int columnsInRow;
	private boolean isAdaptive = true;
	
	public boolean isEditor() {
		return false;
	}
	
	public int getColumnsInRow() {
        return columnsInRow;
    }

    public void setColumnsInRow(int columnsInRow) {
        this.columnsInRow = columnsInRow;
    }
    
    public void setAdaptive(boolean isAdaptive) {
		this.isAdaptive = isAdaptive;
	}

	public boolean isAdaptive() {
		return isAdaptive;
	}

	public int[] getValueType() {
		return new int[]{1, 2, 3};
	}
	
	public String[] supportedEvents() {
		return new String[]{"afterinit", "statechange"};
	}
	

	public JSONObject createJSONConfig(Object dssUserName,
			Repository repository, Calculator calculator) throws JSONException {
		JSONObject widget = super.createJSONConfig(dssUserName, repository, calculator);
		if (this.columnsInRow > 0) {
			widget.put("columnsInRow", columnsInRow);
		}
		if (this.isAdaptive()) {
			widget.put("adaptive",true);
		}
		return widget;
	}

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("BGAttr")) {
                // A missing attribute reads as 0, which counts as unset.
                columnsInRow = reader.getAttrAsInt("columnsInRow", 0);
            }else if(tagName.equals("NotAdaptive")){
            	this.setAdaptive(false);
            }
        }
    }

	public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (columnsInRow > 0) {
            writer.startTAG("BGAttr").attr("columnsInRow", columnsInRow).end();
        }

        if(! this.isAdaptive()){
        	writer.startTAG("NotAdaptive").end();
        }
	}

    public boolean equals(Object obj) {
        return (obj instanceof ButtonGroup)
            && super.equals(obj)
            && this.columnsInRow== ((ButtonGroup)obj).columnsInRow
            && this.isAdaptive == ((ButtonGroup)obj).isAdaptive; 
    }
    
    /**
     * Mixes the column count and the inherited model's hash into the parent hash; for example,
     * columnsInRow 3 with no model gives 17 * (119 + 3) = 2074, plus super.hashCode().
     */
    public int hashCode() {
    	return 17 * (17 * 7 + columnsInRow)
    		+ (model != null ? model.hashCode() : 0)
    		+ super.hashCode();
    }
    
    /**
     * The dictionary model is cloned so the copy does not share it with the original.
     */
    public Object clone() throws CloneNotSupportedException {
    	ButtonGroup tmp = (ButtonGroup)super.clone();
    	if (model != null) {
    		tmp.model = (Dictionary)(model.clone());
    	}
    	
    	return tmp;
    }
}
