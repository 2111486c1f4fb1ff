/*
 * Holds the series list of ordinary charts whose data comes from report cells. readXML accepts
 * three shapes: a Series wrapper of SeriesDefinition elements, a flat SeriesDefinition element
 * whose name and value attributes string2FormulaStr turns into formulas, and a SeriesList wrapper
 * of SeriesEntry elements. writeXML emits only the Series form, treating every element as a
 * SeriesDefinition, and writes it before the base class content. clone copies the list, while
 * formula adjustment and equals walk it alongside the base class.
 */
package com.fr.chart.chartdata.datatype.reportdata;

import com.fr.base.MOD_COLUMN_ROW;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.chartdata.beans.SeriesDefinition;
import com.fr.chart.chartdata.beans.SeriesEntry;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 各种普通图表的数据定义
 */
public class NormalReportDataDefinition extends ReportDataDefinition {
    
    /**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 3751980558296506586L;
	
	/**
	 * Holds SeriesDefinition or SeriesEntry objects depending on which tag was read; add and
	 * addAll take any Object.
	 */
	private ArrayList        seriesList             = new ArrayList();

	public static final String 		XML_TAG 		= "NormalReportDataDefinition";
	
	public NormalReportDataDefinition() {

	}
	public void add(Object o){
		seriesList.add(o);
	}
	
	public Object get(int index){
		return seriesList.get(index);
	}
	
	public int size(){
		return this.seriesList.size();
	}
	
	public void addAll(Collection seriesList) {
		this.seriesList.addAll(seriesList);
	}

	public void readXML(XMLableReader reader) {
	    super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();

			if (tagName.equals("Series")) {
			    reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() &&
                            "SeriesDefinition".equals(reader.getTagName())) {
							add(reader.readXMLObject(new SeriesDefinition()));
                        }
                    }
                });
			} else if (tagName.equals("SeriesDefinition")) {
				SeriesDefinition rdd = new SeriesDefinition();
				String val = null;
				// An absent attribute leaves that part of the SeriesDefinition unset; for example
				// value="A1, B1" becomes the formula [A1, B1] when both pieces pass the cell
				// check, while a single piece that fails it stays a plain string.
				if ((val = reader.getAttrAsString("name", null)) != null) {
					rdd.setSeriesName(string2FormulaStr(val));
				}
				if ((val = reader.getAttrAsString("value", null)) != null) {
					rdd.setValue(string2FormulaStr(val));
				}
				seriesList.add(rdd);
			} else if (tagName.equals("SeriesList")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() &&
                            "SeriesEntry".equals(reader.getTagName())) {
							add(reader.readXMLObject(new SeriesEntry()));
                        }
                    }
                });
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(NormalReportDataDefinition.XML_TAG);
        
        // Here the series are written before super.writeXML, so Category follows them; readXML
        // dispatches on tag names, so this order is not significant when reading back.
        if (seriesList != null && this.size() > 0) {
            writer.startTAG("Series");
            for(int i = 0; i < size(); i ++){
            	((SeriesDefinition)get(i)).writeXML(writer);
            }
            writer.end();
        }
		super.writeXML(writer);
		writer.end();
	}

	/**
	 * Clone.
	 */
	public Object clone() throws CloneNotSupportedException {
		NormalReportDataDefinition de = (NormalReportDataDefinition) super.clone();
		
		// The copy gets its own list object, but the series in it are the same instances as in
		// this definition.
		de.seriesList = (ArrayList) this.seriesList.clone();
		
		return de;
	}
	
	 /**
     * 调整定义中公式引用的行列
     */
    public void modDefinitionFormulaString(MOD_COLUMN_ROW mod_col_row) {        
        super.modDefinitionFormulaString(mod_col_row);
        if(seriesList != null && seriesList.size() > 0) {
            for(int i = 0;i < seriesList.size(); i ++) {
            	SeriesDefinition seriesDef = (SeriesDefinition)seriesList.get(i);
                mod_col_row.mod_object(seriesDef.getSeriesName());
                mod_col_row.mod_object(seriesDef.getValue());
            }
            
        }
    }
    
    public boolean equals(Object o){
    	return o instanceof NormalReportDataDefinition
		&& ComparatorUtils.equals(((NormalReportDataDefinition) o).seriesList, this.seriesList)
		&& super.equals(o);
    }
}
