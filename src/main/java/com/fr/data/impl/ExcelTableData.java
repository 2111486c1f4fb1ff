/*
 * Describes a spreadsheet file data set: it holds a file path, a column-name flag, a parameter
 * array and an optional directory connection, builds a data model from them, and saves and
 * restores them as XML. createDataModel resolves the parameters through the calculator and hands
 * the path, the flag and the parameters to ExcelDataModel. readXML and writeXML must agree on tag
 * and attribute names, because readXML restores each attribute only when it is present.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.core.DataXMLUtils;
import com.fr.script.Calculator;

public class ExcelTableData extends FileTableData implements XMLable,DirectoryConnectionContainer {

	private DirectoryConnection directoryConnection;
	private String filePath=null;
	private Parameter[] params;
	private boolean needColumnName;

	
	/**
	 * On first use with no array set, creates a one-element array holding a blank Parameter, so
	 * readXML and writeXML can always address index 0; an array that was explicitly set to length
	 * zero is returned as is.
	 */
	public Parameter[] getParams() {
		if(params==null){
			params=new Parameter[1];
			params[0]=new Parameter();
		}
		return params;
	}

	public void setParams(Parameter[] params) {
		this.params = params;
	}
	
    /**
     * Unlike getParams, this never creates the default parameter; a null array yields an empty
     * one.
     */
    public Parameter[] getParameters(Calculator calculator) {
		return params == null ? new Parameter[0] : params;
	}
	
    public DataModel createDataModel(Calculator calculator) {
		Parameter[] ps = Calculator.processParameters(calculator, this.params);
		// Falls back to the stored parameters when the processed array is empty.
		Parameter[] params = (ps.length == 0) ? this.params : ps;
		// A path that contains "http" anywhere is passed through unchanged; any other path is
		// joined onto the current environment's root path.
		if(filePath.indexOf("http")!=-1){
			return new ExcelDataModel(filePath, needColumnName,params);
		}else{
			return new ExcelDataModel(BaseCoreUtils.pathJoin(new String[]{FRContext.getCurrentEnv().getPath(), filePath}), needColumnName, params);
		}
	}

	public DirectoryConnection getDirectoryConnection() {
		return directoryConnection;
	}

	public void setDirectoryConnection(DirectoryConnection directoryConnection) {
		this.directoryConnection = directoryConnection;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean needColumnName() {
		return needColumnName;
	}

	public void setNeedColumnName(boolean needColumnName) {
		this.needColumnName = needColumnName;
	}

	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("ExcelTableDataAttr".equals(tagName)) {
            	String filePath;
            	if((filePath = reader.getAttrAsString("filePath", null)) != null){
            		this.filePath=filePath;
            	}
            	String needColumnName;
            	if((needColumnName = reader.getAttrAsString("needColumnName", null)) != null){
            		// Any text other than "true", ignoring case, gives false.
            		this.needColumnName=new Boolean(needColumnName);
            	}
            	String value;
            	// writeXML puts value and name on a second ExcelTableDataAttr element, so each
            	// attribute here is applied only when present and either element can be read
            	// first.
            	if((value = reader.getAttrAsString("value", null)) != null){
            		getParams()[0].setValue(value);
            	}
            	String name;
            	if((name = reader.getAttrAsString("name", null)) != null){
            		getParams()[0].setName(name);
            	}
            }else if ("Connection".equals(tagName)) {
				Connection connection = DataXMLUtils.readXMLConnection(reader);
				if (connection instanceof DirectoryConnection) {
					// A connection of any other type is ignored, and the previous directory
					// connection stays in place.
					this.directoryConnection = (DirectoryConnection)connection;
				}
			}
		}
		
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ExcelTableDataAttr")
			.attr("needColumnName", this.needColumnName())
			.attr("filePath", this.getFilePath())
			.end();
		
		// getParams creates the default parameter here if none was set, so this second element is
		// written unless the array was explicitly set to length zero.
		if(getParams().length!=0){
			writer.startTAG("ExcelTableDataAttr")
				.attr("value", this.getParams()[0].getValue().toString())
				.attr("name", this.getParams()[0].getName().toString())
				.end();
		}
		
		if (this.directoryConnection != null) {
			DataXMLUtils.writeXMLConnection(writer, this.directoryConnection);
		}
		
	}

	public boolean equals(Object obj) {
		return obj instanceof ExcelTableData
					&& super.equals(obj)
					&& this.needColumnName == ((ExcelTableData)obj).needColumnName
					&& ComparatorUtils.equals(this.filePath, ((ExcelTableData)obj).filePath)
					&& ComparatorUtils.equals(this.directoryConnection, ((ExcelTableData)obj).directoryConnection);
	}

}
