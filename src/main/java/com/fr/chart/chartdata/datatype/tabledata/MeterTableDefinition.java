/*
 * Describes a meter chart by a name column, a value column and a meter type, builds MeterChartData
 * from a DataModel, and stores these settings as attributes of the child tag "MeterTable201109".
 * Names are reduced to their distinct values, while values keep one entry per row.
 */
package com.fr.chart.chartdata.datatype.tabledata;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.MeterChartData;
import com.fr.chart.plot.MeterPlot;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class MeterTableDefinition extends TableDataDefinition{
	private static final long serialVersionUID = -7755647424945479497L;
	public static final String XML_TAG = "MeterTableDefinition";

	/**
	 * Starts at 1, whereas readXML falls back to MeterPlot.singleMeterType when the attribute is
	 * absent.
	 */
	private int meterType = 1;
	
	private String name = null;
	private String value = null;

	/**
	 * If name or value matches no column, the string itself is used as the single name or value.
	 * Values, unlike names, are not deduplicated: rows holding 10, 10 and 20 give three values. On
	 * a TableDataException, whatever was collected before the failure is returned.
	 */
	public ChartData createChartData(DataModel dm) {
		ArrayList nameList = new ArrayList();
		ArrayList valueList = new ArrayList();
		try {
//			name
			int nameIndex = DataUtils.getColumnIndexByName(dm, this.name);
			if(nameIndex != -1) {
				nameList.addAll(Arrays.asList(ChartUtils.getDistinctValues(dm, nameIndex)));
			} else {
				nameList.add(this.name);
			}
//			value
			int valueIndex = DataUtils.getColumnIndexByName(dm, this.value);
			if(valueIndex != -1) {
				for(int row = 0; row < dm.getRowCount(); row++) {
					valueList.add(dm.getValueAt(row, valueIndex));
				}
			} else {
				valueList.add(this.value);
			}
			
			return new MeterChartData(nameList.toArray(), valueList.toArray());
		} catch (TableDataException e) {
	     return new MeterChartData(nameList.toArray(), valueList.toArray());
		}
	}

	public void setMeterType(int meterType) {
		this.meterType = meterType;
	}

	public int getMeterType() {
		return meterType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * Name and value default to null when their attributes are absent, which clears any earlier
	 * setting.
	 */
	public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if(reader.isChildNode()){
        	String tagName = reader.getTagName();
        	if("MeterTable201109".equals(tagName)){
	        	setName(reader.getAttrAsString("name", null));
	        	setValue(reader.getAttrAsString("value", null));
	        	setMeterType(reader.getAttrAsInt("meterType", MeterPlot.singleMeterType));
        	}
        }
    }
	
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("MeterTable201109")
        .attr("meterType", getMeterType())
        .attr("name", getName())
        .attr("value", getValue())
        .end();
        writer.end();
    }

    /**
     * The fields are a primitive and immutable Strings, so they need no extra copying after the
     * superclass copy.
     */
    public Object clone() throws CloneNotSupportedException {
        return (MeterTableDefinition)super.clone();
    }

    public boolean equals(Object obj) {
        return obj instanceof MeterTableDefinition 
        		&& ComparatorUtils.equals(this.getValue(), ((MeterTableDefinition) obj).getValue())
        		&& ComparatorUtils.equals(this.getName(), ((MeterTableDefinition) obj).getName())
        		&& ((MeterTableDefinition) obj).getMeterType() == this.getMeterType()
                && super.equals(obj);
    }
}
