/*
 * Chooses one of several named table data at run time. Each name added through the parent is
 * paired with an optional formula in formulaContentList, at the same index as the name in the
 * inherited tableDataNameList. createDataModel pushes the defined parameters into the calculator
 * as a name space. It then evaluates the formulas in order and builds the data model of the first
 * table data whose formula yields Boolean.TRUE. Adding, removing and XML reading (readNode) keep
 * the two lists in step.
 */
package com.fr.data.impl;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.script.Calculator;
import com.fr.script.ParameterMapNameSpace;
import com.fr.script.core.parser.UtilEvalError;

import java.util.ArrayList;
import java.util.List;

public class ConditionTableData extends MultiTDTableData {
	
	/**
	 * Formula text per table data name, index-aligned with tableDataNameList. A null entry means
	 * that table data is never chosen. The list itself stays null until the first successful add.
	 */
	private List formulaContentList = null;
	
	private Parameter[] defineParameters = null;
	
	public ConditionTableData(){
	}

	
	public boolean addTableData(String tableDataName){
		return addTableData(tableDataName, null);
	}
	
	/**
	 * The formula is stored only when the parent accepts the name, so a rejected name leaves both
	 * lists unchanged and aligned.
	 */
	public boolean addTableData(String tableDataName, String formulaContent){
		if(super.addTableData(tableDataName)){
			if(formulaContentList == null){
				formulaContentList = new ArrayList();
			}
			formulaContentList.add(formulaContent);
			return true;
		}
		return false;
	}
	
	public boolean removeTableData(String tableDataName){
		int idx = -1;
		// The formula at the name's current index is removed before the parent removes the name,
		// so both lists shift together. A name that is not present removes nothing here.
		if(tableDataNameList != null && (idx = tableDataNameList.indexOf(tableDataName)) >= 0){
			formulaContentList.remove(idx);
		}
		return super.removeTableData(tableDataName);
	}
	
	public String getConditionContent(int idx){
		if(idx >= 0 && formulaContentList != null && idx < formulaContentList.size()){
			return (String)formulaContentList.get(idx);
		}
		return null;
	}
	
	public void removeAllTableData(){
		this.tableDataNameList = null;
		this.formulaContentList = null;
	}
	
	public Parameter[] getDefineParameters() {	    
	    return this.defineParameters == null ? new Parameter[0] : this.defineParameters;
	}

	public void setDefineParameters(Parameter[] defineParameters) {
	    this.defineParameters = defineParameters;
	}
	
	public synchronized DataModel createDataModel(Calculator calculator) {
		
		if(calculator == null 
				|| formulaContentList == null 
				|| tableDataNameList == null){
			return DataModel.EMPTY_DATAMODEL;
		}
		
		ParameterMapNameSpace parameterMap = null;		
		if(!ArrayUtils.isEmpty(defineParameters)){
		    
		    // Values go into a fresh array, so the stored defaults are not overwritten by per-call
		    // values, and a null entry leaves a null slot. Example: if a is defined as 5 and the
		    // calculator resolves a to 9, the pushed parameter holds 9; if a resolves to null, it
		    // holds 5.
		    Parameter[] tmpParas = new Parameter[defineParameters.length];
		    for(int i = 0; i < defineParameters.length; i++){
		        Parameter para = defineParameters[i];
		        
			    if(para == null){
			    	continue;
			    }
			    
				Object tdv = calculator.resolveVariable(para.getName());
				tmpParas[i] = new Parameter(para.getName());
				
				if(tdv != null){
					tmpParas[i].setValue(tdv);
				} else {
				    tmpParas[i].setValue(para.getValue());
				}
		    }
		    parameterMap = ParameterMapNameSpace.create(tmpParas);
		    calculator.pushNameSpace(parameterMap);
		}
		
		try {
			// Stops at the shorter list, and the first formula whose result equals Boolean.TRUE
			// wins. A string or number does not select. With formulas [null, "a>1", "true"] and
			// a=0, index 0 is skipped, index 1 is false and the third table data is built.
			for(int i = 0; i < tableDataNameList.size() && i < formulaContentList.size(); i++){
				String content = (String)formulaContentList.get(i);
				if(content == null){
					continue;
				}
				try {
					Object rValue = calculator.evalValue(content);
					if(Boolean.TRUE.equals(rValue)){
						
						TableData data = super.createTableData((String)tableDataNameList.get(i));
						if (data == null) {
						    data = TableData.EMPTY_TABLEDATA;
						}
						
						return data.createDataModel(calculator);
					}
				} catch (UtilEvalError e) {
					 FRContext.getLogger().error(e.getMessage(), e);
				}			
				
			}
		} finally{
		    // Runs on every path out, including the return from inside the loop, so the pushed
		    // name space is always removed again.
		    if (parameterMap != null) {
			    calculator.removeNameSpace(parameterMap);
        	}
		}
		
		return DataModel.EMPTY_DATAMODEL;
	}	
	
	
	public boolean equals(Object o){
		return (o instanceof ConditionTableData) 
			&& super.equals(o)
			&& ComparatorUtils.equals(this.formulaContentList, ((ConditionTableData)o).formulaContentList)
			&& ComparatorUtils.equals(this.defineParameters, ((ConditionTableData)o).defineParameters);
	}
	
	 
	public void readXML(XMLableReader reader) {	
		super.readXML(reader);
		if(reader.isChildNode()){
			 String tagName = reader.getTagName();
			 // A Parameters child replaces defineParameters only when it holds at least one
			 // Parameter; an empty block keeps the current value.
			 if("Parameters".equals(tagName)){
					final List tmpParameterList = new ArrayList();
					reader.readXMLObject(new XMLReadable() {
						public void readXML(XMLableReader reader) {
							if ("Parameter".equals(reader.getTagName())) {
								tmpParameterList.add(BaseXMLUtils.readParameter(reader));
							}
						}
					});
					if (tmpParameterList.size() > 0){
						defineParameters = new Parameter[tmpParameterList.size()];
						tmpParameterList.toArray(defineParameters);
					}
			 }			 
		}		
	}
	/**
	 * The FC attribute is the formula and the element text is the table data name. Going through
	 * addTableData keeps the two lists aligned.
	 */
	protected void readNode(XMLableReader reader){
		String content = reader.getAttrAsString("FC", null);
		String data = null;
		if ((data = reader.getElementValue()) != null) {			
			addTableData(data, content);
		}
	}
	
	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
        BaseXMLUtils.writeParameters(writer, defineParameters);
	}
	protected void writeNode(XMLPrintWriter writer, String tableDataName, int i){
		writer.startTAG("TDName");
		String content = (String)formulaContentList.get(i);
		// Blank formulas are written without FC, so they read back as null and that entry is
		// skipped when choosing.
		if(StringUtils.isNotBlank(content)){
			writer.attr("FC", content);
		}
		writer.textNode(tableDataName).end();
	}
	
 
	public Object clone() throws CloneNotSupportedException{
		ConditionTableData ctd = (ConditionTableData)super.clone();
		if(this.formulaContentList != null){
			ctd.formulaContentList = new ArrayList();
			for(int i = 0; i < this.formulaContentList.size(); i++){
				ctd.formulaContentList.add(this.formulaContentList.get(i));
			}
		}
		
		if(this.defineParameters != null){
			ctd.defineParameters = new Parameter[this.defineParameters.length];
			for(int i = 0; i < this.defineParameters.length; i++){
				ctd.defineParameters[i] = (Parameter)this.defineParameters[i].clone();
			}
		}
		return ctd;
	}
}
