/*
 * Holds the series list of a bubble chart whose data comes from report cells, and moves it to and
 * from XML on top of the category handling in ReportDataDefinition. readXML lets the base class
 * look at the current node first, then collects the BubbleSeriesValue entries found under a
 * BubbleDefinition201109 child. writeXML emits the base content and then that wrapper inside a
 * BubbleReportDefinition element. Cloning, formula row/column adjustment and equality each defer
 * to the base class and then cover the list.
 */
package com.fr.chart.chartdata.datatype.reportdata;

import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.beans.BubbleSeriesValue;

import java.util.ArrayList;

/**
 * 气泡图
 *
 */
public class BubbleReportDefinition extends ReportDataDefinition {

    /**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -165673030413886995L;
	/**
	 * Series are kept in insertion order; get returns them as Object, so callers cast back to
	 * BubbleSeriesValue, as writeXML does.
	 */
	private ArrayList               seriesList                 = new ArrayList();

    public static final String       XML_TAG                           = "BubbleReportDefinition";

    public int size() {
        return seriesList.size();
    }
    
    public Object get(int i){
    	return seriesList.get(i);
    }
    
    public void add(BubbleSeriesValue dvpDefinition){
    	seriesList.add(dvpDefinition);
    }
    
    public void readXML(XMLableReader reader) {
    	super.readXML(reader);
    	// Entries are appended, never replaced, so reading the same wrapper twice leaves each
    	// series in the list twice.
    	if (reader.isChildNode()) {
		    String tagName = reader.getTagName();
		    if("BubbleDefinition201109".equals(tagName)){
		    	reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() &&
                            "BubbleSeriesValue".equals(reader.getTagName())) {
                        	add((BubbleSeriesValue)reader.readXMLObject(new BubbleSeriesValue()));
                        }
                    }
                });
		    }
		}
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        // The wrapper tag is left out for an empty list, and readXML then simply finds nothing to
        // add.
        if(seriesList != null && this.size() > 0){
        	writer.startTAG("BubbleDefinition201109");
        	for(int i = 0 ; i < size() ; i ++){
        		BubbleSeriesValue bubbleSeriesDefinition = (BubbleSeriesValue)get(i);
        		bubbleSeriesDefinition.writeXML(writer);
        	}
        	writer.end();
        }
        writer.end();
    }
    
    /**
     * Clone.
     */
    public Object clone() throws CloneNotSupportedException {
        BubbleReportDefinition def = (BubbleReportDefinition)super.clone();
        // ArrayList.clone copies only the list itself, so the clone and this object share the same
        // BubbleSeriesValue instances.
        def.seriesList = (ArrayList) this.seriesList.clone();
        return def;
    }
    
    /**
     * 调整定义中公式引用的行列
     */
    public void modDefinitionFormulaString(MOD_COLUMN_ROW mod_col_row) {
        super.modDefinitionFormulaString(mod_col_row);
        if(seriesList != null && seriesList.size() > 0) {
            for(int i = 0;i < seriesList.size(); i ++) {
            	BubbleSeriesValue seriesDef = (BubbleSeriesValue)seriesList.get(i);
            	seriesDef.modDefinitionFormulaString(mod_col_row);
            }
            
        }
    }
    
    public boolean equals(Object o){
    	return o instanceof BubbleReportDefinition
			&& ComparatorUtils.equals(((BubbleReportDefinition)o).seriesList, this.seriesList)
			&& super.equals(o);
    }
}
