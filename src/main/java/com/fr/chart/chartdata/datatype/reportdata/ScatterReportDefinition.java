/*
 * Holds the series list of a scatter chart whose data comes from report cells, read from and
 * written to XML around the base category content. readXML lets ReportDataDefinition look at the
 * current node first and then appends each ScatterSeriesValue found under a
 * ScatterReportDefinition201109 child. writeXML writes that wrapper only when the list is not
 * empty. clone and equals extend the base behaviour to the list, while formula row/column
 * adjustment is inherited and so touches only the category.
 */
package com.fr.chart.chartdata.datatype.reportdata;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.beans.ScatterSeriesValue;

import java.util.ArrayList;

/**
 * 散点图
 * 
 */
public class ScatterReportDefinition extends ReportDataDefinition {
    
    /**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 2122497517274436512L;
	
	
	/**
	 * add accepts any Object, but writeXML casts every element to ScatterSeriesValue.
	 */
	private ArrayList               scatterList                  = new ArrayList();

    public static final String       XML_TAG                           = "ScatterReportDefinition";
    
    
    public Object get(int index){
    	return scatterList.get(index);
    }
    

    public void add(Object scatterSerisVal){
    	scatterList.add(scatterSerisVal);
    }
    
    public int size(){
    	return scatterList.size();
    }

    public void readXML(XMLableReader reader) {
    	super.readXML(reader);
    	if (reader.isChildNode()) {
		    String tagName = reader.getTagName();
		    if("ScatterReportDefinition201109".equals(tagName)){
		    	reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() &&
                            "ScatterSeriesValue".equals(reader.getTagName())) {
                        	add(reader.readXMLObject(new ScatterSeriesValue()));
                        }
                    }
                });
		    }
		}
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        if(scatterList != null && this.size() > 0){
        	writer.startTAG("ScatterReportDefinition201109");
        	for(int i = 0; i < size(); i ++){
        		ScatterSeriesValue dvpDefinition = (ScatterSeriesValue)get(i);
        		dvpDefinition.writeXML(writer);
        	}
            writer.end();
        }
        writer.end();
    }
    
    /**
     * Clone.
     */
    public Object clone() throws CloneNotSupportedException {
    	ScatterReportDefinition def = (ScatterReportDefinition)super.clone();
        // The new list shares its ScatterSeriesValue instances with this definition.
        def.scatterList = (ArrayList)this.scatterList.clone();
        
        return def;
    }
    
    public boolean equals(Object o){
    	return o instanceof ScatterReportDefinition
		&& ComparatorUtils.equals(((ScatterReportDefinition)o).scatterList, this.scatterList)
		&& super.equals(o);
    }
    
}
