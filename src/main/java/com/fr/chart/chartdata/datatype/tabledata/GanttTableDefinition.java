/*
 * Describes a Gantt chart by table column names for the step, planned and actual start and end,
 * progress, and a grouping item, and converts a DataModel into GanttChartData. createChartData
 * builds the step list and, when the item column exists, a list of distinct item values. It then
 * calls addValueInColunmWithName once per measure with both lists. When items exist, the values
 * are split per item; otherwise they are gathered into a single list. The seven names are written
 * and read as attributes of the child tag "GanttTable201109".
 */
package com.fr.chart.chartdata.datatype.tabledata;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.datatype.BubbleChartData;
import com.fr.chart.chartdata.datatype.ChartData;
import com.fr.chart.chartdata.datatype.GanttChartData;
import com.fr.data.DataModel;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class GanttTableDefinition extends TableDataDefinition{
	
	private static final long serialVersionUID = 155109949321147813L;
	public static final String XML_TAG = "GanttTableDefinition";
	
	/**
	 * Each field holds a column name. stepString also serves as the literal step label when it
	 * names no column.
	 */
	private String stepString; 
	private String planStart; 
	private String planEnd; 
	private String realStart; 
	private String realEnd; 
	private String progress; 
	private String item; 
	/**
	 * The step list comes from the distinct values of the step column. When no column matches, it
	 * holds stepString itself, and every row then counts for that one step. An item name that
	 * matches no column leaves the item list empty, which selects the single-list path in
	 * addValueInColunmWithName. On a TableDataException the method returns a BubbleChartData with
	 * one empty series instead of a GanttChartData.
	 */
	public ChartData createChartData(DataModel dm) {
		ArrayList stepName = new ArrayList();
		ArrayList branch = new ArrayList();
		ArrayList p_start = new ArrayList();
		ArrayList p_end = new ArrayList();
		ArrayList r_start = new ArrayList();
		ArrayList r_end = new ArrayList();
		ArrayList pro = new ArrayList();
		try {
			int stepNameIndex = DataUtils.getColumnIndexByName(dm, this.stepString);
			if(stepNameIndex != -1) {
				stepName.addAll(Arrays.asList(ChartUtils.getDistinctValues(dm, stepNameIndex)));
			} else {
				stepName.add(this.stepString);
			}
			int branchIndex = DataUtils.getColumnIndexByName(dm, this.item);
			if(branchIndex != -1) {
				branch.addAll(Arrays.asList(ChartUtils.getDistinctValues(dm, branchIndex)));
			}
			
			addValueInColunmWithName(stepName, branch, dm, p_start, stepNameIndex, branchIndex, DataUtils.getColumnIndexByName(dm, this.planStart));
			addValueInColunmWithName(stepName, branch, dm, p_end, stepNameIndex, branchIndex, DataUtils.getColumnIndexByName(dm, this.planEnd));
			addValueInColunmWithName(stepName, branch, dm, r_start, stepNameIndex, branchIndex, DataUtils.getColumnIndexByName(dm, this.realStart));
			addValueInColunmWithName(stepName, branch, dm, r_end, stepNameIndex, branchIndex, DataUtils.getColumnIndexByName(dm, this.realEnd));
			addValueInColunmWithName(stepName, branch, dm, pro, stepNameIndex, branchIndex, DataUtils.getColumnIndexByName(dm, this.progress));
			
		    
		    return new GanttChartData(stepName.toArray(), list2Array2D(p_start), list2Array2D(p_end),
		    		list2Array2D(r_start), list2Array2D(r_end), list2Array2D(pro), branch.toArray());
		} catch (TableDataException e) {
			
		}
		return new BubbleChartData(new String[]{""}, new String[][]{{""}}, new String[][]{{""}}, new String[][]{{""}});
	}
	
	/**
	 * With items, valueList gets one list per item. Each list walks the steps in order and, for
	 * every row of that step, adds the row's value if the row belongs to the item and null
	 * otherwise. As a result, all item lists have the same length and line up by index. Example:
	 * steps [S1], items [X,Y] and rows (S1,X,5) and (S1,Y,7) give X=[5,null] and Y=[null,7].
	 */
	private void addValueInColunmWithName(ArrayList stepName,ArrayList branch, DataModel dm, ArrayList valueList, int stepNameIndex, int branchIndex, int valueIndex) throws TableDataException {
		if(branch.size() > 0) {
			for(int i = 0; i < branch.size();i++) {
				ArrayList list = new ArrayList();
				Object branchItem = branch.get(i);
				for(int j = 0; j < stepName.size(); j++) {
					Object sn = stepName.get(j);
					
					for(int k = 0; k < dm.getRowCount(); k++){
						if(stepNameIndex == -1 || ComparatorUtils.equals_exactly(sn, dm.getValueAt(k,stepNameIndex))){
							if(ComparatorUtils.equals_exactly(branchItem, dm.getValueAt(k,branchIndex))) {
								list.add(dm.getValueAt(k,valueIndex));
							} else {
								list.add(null);
							}
						}
					}
				}
				valueList.add(list);
			}
		} else {
			// Without items, the values of all steps are concatenated, step by step, into one
			// list, so valueList ends up with exactly one entry.
			ArrayList cache = new ArrayList();
			for(int j = 0; j < stepName.size();j++) {
				Object stepNameItem = stepName.get(j);
				
				for(int k = 0; k < dm.getRowCount(); k++){
					if(stepNameIndex == -1 || ComparatorUtils.equals_exactly(stepNameItem, dm.getValueAt(k,stepNameIndex))){
						cache.add(dm.getValueAt(k,valueIndex));
					}
				}
			}
			valueList.add(cache);
		}
	}
	
	
	public void setStepString(String stepString) {
		this.stepString = stepString;
	}

	public String getStepString() {
		return stepString;
	}

	public void setPlanStart(String planStart) {
		this.planStart = planStart;
	}

	public String getPlanStart() {
		return planStart;
	}

	public void setPlanEnd(String planEnd) {
		this.planEnd = planEnd;
	}

	public String getPlanEnd() {
		return planEnd;
	}

	public void setRealStart(String realStart) {
		this.realStart = realStart;
	}

	public String getRealStart() {
		return realStart;
	}

	public void setRealEnd(String realEnd) {
		this.realEnd = realEnd;
	}

	public String getRealEnd() {
		return realEnd;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getProgress() {
		return progress;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getItem() {
		return item;
	}


	/**
	 * Every attribute defaults to null, so a GanttTable201109 tag that lacks an attribute clears
	 * the matching field.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
        if(reader.isChildNode()){
        	String tagName = reader.getTagName();
        	if("GanttTable201109".equals(tagName)){
	        	setStepString(reader.getAttrAsString("stepString", null));
	        	setPlanStart(reader.getAttrAsString("planStart", null));
	        	setPlanEnd(reader.getAttrAsString("planEnd", null));
	        	setRealStart(reader.getAttrAsString("realStart", null));
	        	setRealEnd(reader.getAttrAsString("realEnd", null));
	        	setProgress(reader.getAttrAsString("progress", null));
	        	setItem(reader.getAttrAsString("item", null));
        	}
        }
	}
	
    /**
     * The attribute names here must match those read in readXML. The child tag sits inside
     * XML_TAG, after the superclass content.
     */
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("GanttTable201109")
        .attr("stepString", stepString)
        .attr("planStart", planStart)
        .attr("planEnd", planEnd)
        .attr("realStart", realStart)
        .attr("realEnd", realEnd)
        .attr("progress", progress)
        .attr("item", item)
        .end();
        writer.end();
    }
	
    public boolean equals(Object obj) {
        return obj instanceof GanttTableDefinition 
        		&& ComparatorUtils.equals(this.stepString, ((GanttTableDefinition) obj).stepString)
        		&& ComparatorUtils.equals(this.planStart, ((GanttTableDefinition) obj).planStart)
        		&& ComparatorUtils.equals(this.planEnd, ((GanttTableDefinition) obj).planEnd)
        		&& ComparatorUtils.equals(this.realStart, ((GanttTableDefinition) obj).realStart)
        		&& ComparatorUtils.equals(this.realEnd, ((GanttTableDefinition) obj).realEnd)
        		&& ComparatorUtils.equals(this.progress, ((GanttTableDefinition) obj).progress)
        		&& ComparatorUtils.equals(this.item, ((GanttTableDefinition) obj).item)
                && super.equals(obj);
    }

    /**
     * All fields are immutable Strings, so the superclass copy needs no further work.
     */
    public Object clone() throws CloneNotSupportedException {
        return (GanttTableDefinition)super.clone();
    }
}
