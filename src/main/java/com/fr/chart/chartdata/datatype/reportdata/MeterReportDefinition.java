/*
 * Holds the inputs of a meter chart bound to report cells: a name object, a value object and an
 * integer meter type. writeXML emits the meter type as an attribute of an empty
 * MeterDefinition201109 tag, then wraps the name and the value around one object each. readXML
 * restores the three by tag name. clone and formula adjustment extend to name and value, and
 * equals also compares the meter type, each also deferring to ReportDataDefinition.
 */
package com.fr.chart.chartdata.datatype.reportdata;

import com.fr.base.FCloneable;
import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.plot.MeterPlot;

/**
 * Meter图.
 *
 */
public class MeterReportDefinition extends ReportDataDefinition {
	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -1781017238174193515L;

	/**
	 * Stays 0 until set or read; readXML falls back to MeterPlot.singleMeterType only when the
	 * MeterDefinition201109 tag is present but lacks the meterType attribute.
	 */
	private int               meterType;

	private Object  name;

	private Object  value;

	public static final String XML_TAG = "MeterReportDefinition";

	public MeterReportDefinition() {

	}

	public void setMeterType(int meterType) {
		this.meterType = meterType;
	}

	public int getMeterType() {
		return this.meterType;
	}

	public void setName(Object definition) {
		this.name = definition;
	}

	public Object getName() {
		return name;
	}

	public void setValue(Object definition) {
		this.value = definition;
	}

	public Object getValue() {
		return this.value;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if (reader.isChildNode()) {
		    String tagName = reader.getTagName();
		    if("meterDefinitionName".equals(tagName)){
		    	reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        // This reader does not check isChildNode first and takes any node whose
                        // tag is O.
                        if ("O".equals(reader.getTagName())) {
                            name = BaseXMLUtils.readObject(reader);
                        }
                    }
                });
		    }else if("meterDefinitionValue".equals(tagName)){
		    	reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if ("O".equals(reader.getTagName())) {
                        	value = BaseXMLUtils.readObject(reader);
                        }
                    }
                });
		    }else if("MeterDefinition201109".equals(tagName)){
		    	this.setMeterType(reader.getAttrAsInt("meterType", MeterPlot.singleMeterType));
		    }
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		writer.startTAG("MeterDefinition201109").attr(
				"meterType", this.meterType).end();
		
		writer.startTAG("meterDefinitionName");
		BaseXMLUtils.writeObject(writer, this.name);
		writer.end();
		writer.startTAG("meterDefinitionValue");
		BaseXMLUtils.writeObject(writer, this.value);
		writer.end();
		
		writer.end();
	}

	/**
	 * Clone.
	 */
	public Object clone() throws CloneNotSupportedException {
		// Name and value are replaced by clones only when they are FCloneable; the int meter type
		// is already copied by super.clone.
		MeterReportDefinition de = (MeterReportDefinition) super.clone();
		if(this.value instanceof FCloneable){
			de.value = ((FCloneable)value).clone();
		}
		
		if(this.name instanceof FCloneable){
			de.name = ((FCloneable)name).clone();
		}
		
		return de;
	}
	
	 /**
     * 调整定义中公式引用的行列
     */
    public void modDefinitionFormulaString(MOD_COLUMN_ROW mod_col_row) {
        // Both objects are handed to mod_object whatever their type, and only then does the base
        // class adjust the category.
        mod_col_row.mod_object(name);
        mod_col_row.mod_object(value);
        
        super.modDefinitionFormulaString(mod_col_row);
    }
    
    public boolean equals(Object o){
    	return o instanceof MeterReportDefinition
		&& ComparatorUtils.equals(this.value, ((MeterReportDefinition) o).value)
		&& ComparatorUtils.equals(this.name, ((MeterReportDefinition) o).name)
		&& ((MeterReportDefinition) o).meterType == this.meterType
		&& super.equals(o);
    }
}
