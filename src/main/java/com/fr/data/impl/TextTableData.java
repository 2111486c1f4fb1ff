/*
 * Holds the settings of a delimited-text data set: file path, delimiter, header flag,
 * consecutive-delimiter handling and one optional parameter. createDataModel turns these settings
 * into a TextDataModel. Paths containing "http" are passed on unchanged, and other paths are
 * joined to the current environment's path. readXML and writeXML keep the settings in
 * TextTableDataAttr elements, storing a tab delimiter as "TTT", plus an optional Connection
 * element that holds a DirectoryConnection. equals compares the two flags, the delimiter, the path
 * and the connection, but not the parameters.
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

/**
 * 文本类型TableData : ( TXT,TTT,各种分隔符号 )
 *
 */
public class TextTableData extends FileTableData implements XMLable,DirectoryConnectionContainer {

	private DirectoryConnection directoryConnection; //Directory Connection (用于读取Text的文件)
	
	private String delimiter = null;//分割符号
	
	private Parameter[] params;//参数

	private boolean isIgnoreOneMoreDelimiter = true; //是否去除连续分割符号

	private String filePath = null; //文本文件路径
	
	private boolean needColumnName = false; //首行是否为列名
	
	/**
	 * Lazily creates a one-element array holding an empty Parameter, so readXML can write
	 * params[0] without a null check. Unlike getParameters, it never returns null.
	 */
	public Parameter[] getParams() {
		if(params == null) {
			params = new Parameter[1];
			params[0] = new Parameter();
		}
		return params;
	}
    
	public void setParams(Parameter[] params) {
		this.params = params;
	}
	
	/**
	 * 获取参数.
	 * @param calculator  计算器
	 * @return  参数
	 */
	public Parameter[] getParameters(Calculator calculator) {
		// Unlike getParams, leaves params untouched and returns an empty array when it is unset;
		// the calculator argument is not used.
		return params == null ? new Parameter[0] : params;
	}
	
	public DirectoryConnection getDirectoryConnection(){
		return directoryConnection;
	}
	
	public void setDirectoryConnection(DirectoryConnection directoryConnection){
		this.directoryConnection = directoryConnection;
	}

	public String getFilePath() {
		return this.filePath;
	}
	
	public void setFilePath(String filePath){
		this.filePath=filePath;
	}
	
	public boolean needColumnName(){
		return this.needColumnName;
	}
	
	public void setNeedColumnName(boolean needColumnName){
		this.needColumnName=needColumnName;
	}
	
	public String getDelimiter() {
		return delimiter;
	}

	/**
	 * Prefers the parameters returned by Calculator.processParameters and falls back to the stored
	 * params when that result is empty. The local params hides the field of the same name.
	 */
	public DataModel createDataModel(Calculator calculator) {
		Parameter[] processedParams = Calculator.processParameters(calculator, params);
		Parameter[] params = (processedParams.length == 0) ? this.params : processedParams;

		if (filePath.indexOf("http")!=-1) {
			return new TextDataModel(filePath,delimiter,needColumnName,isIgnoreOneMoreDelimiter,params);
		} else {
			return new TextDataModel(BaseCoreUtils.pathJoin(new String[]{FRContext.getCurrentEnv().getPath(), filePath}),delimiter,needColumnName,isIgnoreOneMoreDelimiter,params);
		}
	}
	
	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public boolean isIgnoreOneMoreDelimiter() {
		return isIgnoreOneMoreDelimiter;
	}

	public void setIgnoreOneMoreDelimiter(boolean isIgnoreOneMoreDelimiter) {
		this.isIgnoreOneMoreDelimiter = isIgnoreOneMoreDelimiter;
	}

	public void readXML(XMLableReader reader) {

		if (reader.isChildNode()) {

			String tagName = reader.getTagName();

			// The settings element and the parameter element written by writeXML share the tag
			// TextTableDataAttr. Each call applies only the attributes present and leaves the
			// other fields as they are.
			if ("TextTableDataAttr".equals(tagName)) {
				String delimiterStr = reader.getAttrAsString("delimiter", null);

				if(delimiterStr != null) {
					// "TTT" is the stored form of a tab; any other string is used as the delimiter
					// verbatim.
					if(delimiterStr.equals("TTT")) {
						this.setDelimiter("\t");
					} else {
						setDelimiter(delimiterStr);
					}
				}

				String filePathStr = reader.getAttrAsString("filePath", null);
				if (filePathStr != null) {
					this.filePath = filePathStr;
				}

				String needColumnNameStr = reader.getAttrAsString("needColumnName", null);
				if (needColumnNameStr != null) {
					// new Boolean(String) is true for "true" in any letter case, while
					// isIgnoreOneMoreDelimiter below must match "true" exactly.
					setNeedColumnName((new Boolean(needColumnNameStr)).booleanValue());
				}

				String isIgnoreOneMoreDelimiterstr = reader.getAttrAsString("isIgnoreOneMoreDelimiter", null);
				if (isIgnoreOneMoreDelimiterstr != null) {
					if (isIgnoreOneMoreDelimiterstr.equals("true")) {
						setIgnoreOneMoreDelimiter(true);
					} else {
						setIgnoreOneMoreDelimiter(false);
					}
				}


				//参数值与参数名
				String paramsValue = reader.getAttrAsString("value", null);
				if (paramsValue != null){
					// The name and value go into the first parameter, which getParams creates on
					// demand.
					this.getParams()[0].setValue(paramsValue);
				}
				
				String paramsName = reader.getAttrAsString("name", null);
				if (paramsName != null){
					this.getParams()[0].setName(paramsName);
				}
				
			}  else if ("Connection".equals(tagName)) {
				Connection conn = DataXMLUtils.readXMLConnection(reader);
				if (conn instanceof DirectoryConnection) {
					this.directoryConnection = (DirectoryConnection) conn;
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		
		// A tab is written as "TTT", the reverse of the mapping in readXML.
		String delim = this.delimiter;
		if("\t".equals(delim)) {
			delim = "TTT";
		}
		writer.startTAG("TextTableDataAttr")
		.attr("delimiter", delim)
		.attr("needColumnName", needColumnName())
		.attr("isIgnoreOneMoreDelimiter", isIgnoreOneMoreDelimiter())
		.attr("filePath", getFilePath())
		.end();	
		
		//参数值与参数名
		if (this.getParams().length != 0) {
		// A second TextTableDataAttr element carries the value and name of the first parameter.
		// getParams guarantees at least one entry unless an empty array was set.
		writer.startTAG("TextTableDataAttr")
		.attr("value", this.getParams()[0].getValue().toString())
		.attr("name", this.getParams()[0].getName().toString())
		.end();
		}
		
		if(this.directoryConnection != null) {
			DataXMLUtils.writeXMLConnection(writer,this.directoryConnection);
		}
	}

	public boolean equals(Object o){
		return  	(o instanceof TextTableData)
				&&	this.isIgnoreOneMoreDelimiter == ((TextTableData)o).isIgnoreOneMoreDelimiter
				&&	this.needColumnName == ((TextTableData)o).needColumnName
				&&	ComparatorUtils.equals(this.delimiter, ((TextTableData)o).delimiter)
				&&  ComparatorUtils.equals(this.filePath, ((TextTableData)o).filePath)
				&&  ComparatorUtils.equals(this.directoryConnection, ((TextTableData)o).directoryConnection)
                ;
	}
}
