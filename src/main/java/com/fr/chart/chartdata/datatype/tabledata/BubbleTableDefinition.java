/*
 * Describes a bubble chart by the table column names for series, x, y and bubble size, turns a
 * DataModel into BubbleChartData, and carries the four names through XML. createChartData resolves
 * each name to a column index and builds the series list. It then calls addValueInColunmWithName
 * once per measure to collect one value list per series. The inherited list2Array2D turns the
 * resulting nested lists into 2D arrays. writeXML and readXML share the child tag
 * "BubbleTableDefinition201109", which must match on both sides.
 */
package com.fr.chart.chartdata.datatype.tabledata;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.datatype.BubbleChartData;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class BubbleTableDefinition extends TableDataDefinition{
	private static final long serialVersionUID = 436020717477422721L;
	public static final String XML_TAG = "BubbleTableDefinition";
	/**
	 * Each of these fields holds a column name. seriesName may also serve as a literal series
	 * label when no column has that name.
	 */
	private String seriesName;//系列名
	private String bubbleX;						//泡泡图x轴排列顺序
	private String bubbleY;						//泡泡图y轴排列顺序
	private String bubbleSize;					//泡泡图半径

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getSeriesName() {
		return seriesName;
	}
	
	public void setBubbleX(String bubbleX) {
		this.bubbleX = bubbleX;
	}

	public String getBubbleX() {
		return bubbleX;
	}

	public void setBubbleY(String bubbleY) {
		this.bubbleY = bubbleY;
	}

	public String getBubbleY() {
		return bubbleY;
	}

	public void setBubbleSize(String bubbleSize) {
		this.bubbleSize = bubbleSize;
	}

	public String getBubbleSize() {
		return bubbleSize;
	}

	/**
	 * Example: a series column with rows A,B,A and an x column with 1,2,3 give the distinct series
	 * values (A and B, if returned in that order), and x becomes [[1,3],[2]], one list per series.
	 * If the series name matches no column, the name itself becomes the only series and every row
	 * goes into it. A TableDataException discards all partial work and yields a single empty
	 * series with empty x, y and size.
	 */
	public ChartData createChartData(DataModel dm) {
		ArrayList seriesName = new ArrayList();
		ArrayList bubbleX = new ArrayList();
		ArrayList bubbleY = new ArrayList();
		ArrayList bubbleR = new ArrayList();
		try {
			int seriesNameIndex = DataUtils.getColumnIndexByName(dm, this.seriesName);
			if(seriesNameIndex != -1) {
				seriesName.addAll(Arrays.asList(ChartUtils.getDistinctValues(dm, seriesNameIndex)));
			} else {
				seriesName.add(this.seriesName);
			}
			addValueInColunmWithName(seriesName, dm, bubbleX, seriesNameIndex, DataUtils.getColumnIndexByName(dm, this.bubbleX));
			addValueInColunmWithName(seriesName, dm, bubbleY, seriesNameIndex, DataUtils.getColumnIndexByName(dm, this.bubbleY));			
			addValueInColunmWithName(seriesName, dm, bubbleR, seriesNameIndex, DataUtils.getColumnIndexByName(dm, this.bubbleSize));
		    
		    return new BubbleChartData(seriesName.toArray(), list2Array2D(bubbleX), 
		    		list2Array2D(bubbleY), list2Array2D(bubbleR));
		} catch (TableDataException e) {
			
		}
		return new BubbleChartData(new String[]{""}, new String[][]{{""}}, new String[][]{{""}}, new String[][]{{""}});
	}
	
	/**
	 * Appends to valueList exactly one list per entry of seriesName, in the same order, so the
	 * i-th value list lines up with the i-th series. All rows are rescanned once for each series.
	 */
	private void addValueInColunmWithName(ArrayList seriesName, DataModel dm, ArrayList valueList,
			int seriesNameIndex, int valueIndex) throws TableDataException {
		// Rows are matched with equals_exactly, so a value of a different type never matches even when
		// it prints the same. A missing series column puts every row in the single fallback series.
		for(int i = 0; i < seriesName.size(); i++) {
			Object sn = seriesName.get(i);
			ArrayList temp = new ArrayList();
			for(int j = 0; j < dm.getRowCount(); j++){
				if(seriesNameIndex == -1 || ComparatorUtils.equals_exactly(sn, dm.getValueAt(j,seriesNameIndex))){
					temp.add(dm.getValueAt(j,valueIndex));
				}
			}
			valueList.add(temp);
		}
	}

	
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("BubbleTableDefinition201109")
        		.attr("seriesName", getSeriesName())
        		.attr("bubbleX", getBubbleX())
        		.attr("bubbleY", getBubbleY())
        		.attr("bubbleSize", getBubbleSize())
                .end();
        writer.end();
    }

    /**
     * A missing attribute falls back to the current field value, so reading leaves that field
     * unchanged rather than clearing it.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if(reader.isChildNode()){
        	String tagName = reader.getTagName();
        	if("BubbleTableDefinition201109".equals(tagName)){
	        	setSeriesName(reader.getAttrAsString("seriesName", getSeriesName()));
	        	setBubbleX(reader.getAttrAsString("bubbleX", getBubbleX()));
	        	setBubbleY(reader.getAttrAsString("bubbleY", getBubbleY()));
	        	setBubbleSize(reader.getAttrAsString("bubbleSize", getBubbleSize()));
        	}
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof BubbleTableDefinition 
        		&& ComparatorUtils.equals(((BubbleTableDefinition) obj).getSeriesName(), this.getSeriesName())
        		&& ComparatorUtils.equals(((BubbleTableDefinition) obj).getBubbleX(), this.getBubbleX())
        		&& ComparatorUtils.equals(((BubbleTableDefinition) obj).getBubbleY(), this.getBubbleY())
        		&& ComparatorUtils.equals(((BubbleTableDefinition) obj).getBubbleSize(), this.getBubbleSize())
                && super.equals(obj);
    }

    /**
     * The four fields are immutable Strings, so the superclass copy needs no further work.
     */
    public Object clone() throws CloneNotSupportedException {
        return (BubbleTableDefinition)super.clone();
    }
}
