/*
 * Holds the settings for a table read from an XML file: file path, key point, one named parameter,
 * XPath expressions, charset, column definitions and a DataSource that flattens XML into rows.
 * readXML and writeXML carry these settings through XML tags, and getParams supplies the single
 * parameter both of them index at [0]. For each call, createDataModel builds a new XMLDataModel
 * from copies of the columns, XPath array and data source, so a model never shares those arrays
 * with this object. clone copies the same three fields.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataModel;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.define.DataSource;
import com.fr.data.core.define.XMLColumnNameDateType;
import com.fr.data.core.define.XMLColumnNameType;
import com.fr.script.Calculator;

/**
 * Xml模板对应的数据集合
 */
public class XMLTableData extends FileTableData implements XMLable, DirectoryConnectionContainer {
	/**
	 * ID号
	 */
	private static final long serialVersionUID = 1L;

	
	/**
	 * When null, createDataModel returns the empty model instead of building one.
	 */
	private DataSource dataSource = null;//将XML数据抽成二维表形式的数据源
	private String filePath;//模板文件路径
	private String xmlKeyPoint;
	private Parameter[] params;
	/**
	 * A null array makes writeXML skip the XPath tag; each element's position becomes its idx in
	 * the XML.
	 */
	private String xPath[] = null; 
	/**
	 * writeXML adds an extra CharSet tag only when this differs from the default.
	 */
	private String charSet = "UTF-8";//默认编码
	/**
	 * Starts empty, not null; null slots are allowed and are skipped by writeXML and copied as
	 * null.
	 */
	private XMLColumnNameType columns[] = new XMLColumnNameType[0];
	/**
	 * writeXML compares a column's getType with COLUMN_TYPE_DATE to set the isdate flag, and
	 * readXML uses that flag to choose XMLColumnNameDateType.
	 */
	public static final int COLUMN_TYPE_STRING = 0;
	public static final int COLUMN_TYPE_NUMBER = 1;
	public static final int COLUMN_TYPE_DATE = 2;
	public static final int COLUMN_TYPE_BOOLEAN = 3;
	
	
	public XMLTableData() {
		super();
	}

	public Parameter[] getParams() {
		// Replaces a null or empty array with one default parameter and stores it. readXML and
		// writeXML then always have an element at index 0.
		if (params == null || params.length == 0) {
			params = new Parameter[1];
			params[0] = new Parameter();
		}
		return params;
	}
	
	public void setParams(Parameter[] arg) {
		params = arg;
	}
	
	public String getXmlKeyPoint() {
		return xmlKeyPoint;
	}
	
	public void setXmlKeyPoint(String arg) {
		xmlKeyPoint = arg;
	}
	
	public void setFilePath(String arg) {
		this.filePath = arg;
	}
    
	/**
	 * 获取参数
	 * @param tt 
	 */
	public Parameter[] getParameters(Calculator tt){
		// Unlike getParams, this creates no default: null gives an empty array and the calculator
		// is not used.
		if(params == null){
			return new Parameter[0];    		
		}
		return params;
	}

	public String[] getXPath() {
		return this.xPath;
	}
	
	public void setXPath(String arg[]) {
		this.xPath = arg;
	}
	
	public String getCharSet() {
		return this.charSet;
	}
	
	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}
	
	public XMLColumnNameType[] getColumns() {
		return this.columns;
	}
	
	public void setColumns(XMLColumnNameType arg[]) {
		this.columns = arg;
	}
	
	/**
	 * @return the dataSource
	 */
	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * @param dataSource the dataSource to set
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	
	/**
	 *
	 * 创建可用的表数据。
	 * @return 当前表数据对应的可用的表数据。
	 */
	public DataModel createDataModel(Calculator topCalculator) {
		
		// Parameters are resolved against the calling calculator for this model only; the stored
		// params are never replaced.
		Parameter parameters[] = Calculator.processParameters(topCalculator, params);
		
		// The local shadows the field: an empty processed result falls back to the stored params,
		// otherwise the processed ones are used.
		Parameter[] params = parameters.length == 0 ? this.params : parameters;
		
		try {
			// Each model gets its own column copies, so later edits to this object do not reach an
			// existing model.
			XMLColumnNameType col[] = new XMLColumnNameType[0];			
			if (this.columns != null) {
				col = new XMLColumnNameType[this.columns.length];
				for (int i = 0; i < col.length; i++) {
					col[i] = (this.columns[i] == null ? null : (XMLColumnNameType)this.columns[i].clone());
				}
			}
			
			
			if (dataSource == null) {
				return DataModel.EMPTY_DATAMODEL;
			}
			// If this.params is null and processing returned nothing, the local is null and the
			// empty processed array is passed instead.
			return new XMLDataModel((DataSource)dataSource.clone(), 
					                params != null ? params : parameters,
					                this.xPath == null ? null : (String[])this.xPath.clone(), 
					                this.charSet, 
					                col);
			
		} catch (CloneNotSupportedException e) {
			// A clone failure is logged and yields the empty model rather than propagating.
			FRContext.getLogger().error(e.getMessage(), e);
			return DataModel.EMPTY_DATAMODEL;
		}

	}	
	
	public void readXML(XMLableReader reader) {
		// Only child nodes are handled; tags other than the four below are ignored.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			String tmpV;
			if ("XMLTableDataAttr".equals(tagName)) {
				// Each attribute overwrites its field only when present, so a missing one keeps
				// the current value.
				if ((tmpV = reader.getAttrAsString("filePath", null)) != null) {
					filePath = tmpV;
				}
				if ((tmpV = reader.getAttrAsString("xmlKeyPoint", null)) != null) {
					xmlKeyPoint = tmpV;
				}
				if ((tmpV = reader.getAttrAsString("charSet", null)) != null) {
					charSet = tmpV;
				}
				if ((tmpV = reader.getAttrAsString("value", null)) != null) {
					// Goes through getParams, which creates the first parameter if none exists
					// yet.
					getParams()[0].setValue(tmpV);
				}
				if ((tmpV = reader.getAttrAsString("name", null)) != null) {
					getParams()[0].setName(tmpV);
				}
			} else if ("XPath".equals(tagName)) {
				if ((tmpV = reader.getAttrAsString("length", null)) != null) {
					// The array is sized from length before the elements are read. Each XPathElem
					// puts its trimmed text at its idx: length 2 with only idx 1 present leaves
					// xPath[0] null.
					xPath = new String[Integer.parseInt(tmpV.trim())];
					reader.readXMLObject(new XMLReadable() {
						String tmpV;
						public void readXML(XMLableReader reader) {
							if (reader.isChildNode() && "XPathElem".equals(reader.getTagName())) {
								if ((tmpV = reader.getAttrAsString("idx", null)) != null) {
									int idx = Integer.parseInt(tmpV.trim());
									if ((tmpV = reader.getElementValue()) != null) {
										xPath[idx] = tmpV.trim();
									}
								}
							}
						}
					});
				}
			} else if ("Columns".equals(tagName)) {
				if ((tmpV = reader.getAttrAsString("length", null)) != null) {
					columns = new XMLColumnNameType[Integer.parseInt(tmpV.trim())];
					reader.readXMLObject(new XMLReadable() {
						String tmpV;
						public void readXML(XMLableReader reader) {
							if (reader.isChildNode() && "ColumnElem".equals(reader.getTagName())) {
								if ((tmpV = reader.getAttrAsString("idx", null)) != null) {
									int idx = Integer.parseInt(tmpV.trim());
									
									// Without an isdate attribute the column is read as a plain
									// XMLColumnNameType.
									boolean isdate = false;
									if ((tmpV = reader.getAttrAsString("isdate", null)) != null) {
										isdate = new Boolean(tmpV.trim());
									}
									
									XMLColumnNameType tmpC = isdate ? new XMLColumnNameDateType() : new XMLColumnNameType();
									// The chosen column object reads its own nested content from
									// the reader.
									reader.readXMLObject(tmpC);
									
									columns[idx] = tmpC;
								}
							}
						}
					});
				}				
			} else if ("DataSource".equals(tagName)){
				// Replaces the data source as a whole instead of merging into the existing one.
				this.dataSource = DataXMLUtils.readXMLDataSource(reader);
			}
			
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// Two XMLTableDataAttr tags are written; readXML handles each one and keeps only the
		// attributes it finds.
		writer.startTAG("XMLTableDataAttr").attr("filePath", getFilePath()).attr("xmlKeyPoint", getXmlKeyPoint()).attr("charSet", getCharSet()).end();
		writer.startTAG("XMLTableDataAttr").attr("value",getParams()[0].getValue().toString()).attr("name",getParams()[0].getName().toString()).end();

		if (!"UTF-8".equals(charSet)) {
			writer.startTAG("CharSet").textNode(this.charSet).end();
		}
		if (xPath != null) {
			// length is written first so readXML can size the array before placing indexed
			// elements; null entries are skipped but keep their index gap.
			writer.startTAG("XPath").attr("length", xPath.length);
			for (int i = 0; i < xPath.length; i++) {
				if (xPath[i] != null) {
					writer.startTAG("XPathElem").attr("idx", i).textNode(xPath[i]).end();
				}
			}
			writer.end();
		}
		if (columns != null) {
			writer.startTAG("Columns").attr("length", columns.length);
			for (int i = 0; i < columns.length; i++) {
				if (columns[i] != null) {
					// Records whether the column is a date type, so readXML can rebuild it as
					// XMLColumnNameDateType.
					writer.startTAG("ColumnElem").attr("idx", i).attr("isdate", columns[i].getType() == COLUMN_TYPE_DATE);
					columns[i].writeXML(writer);
					writer.end();
				}
			}
			writer.end();
		}
		
		if (dataSource != null) {
			DataXMLUtils.writeXMLDataSource(writer, this.dataSource);
		}
				
	}
	
	public boolean equals(Object obj) {
		if(!(obj instanceof XMLTableData)) {
			return false;
		}
		XMLTableData xmlTD = (XMLTableData)obj;
		
		// Compares the data source, charset, columns and XPath on top of the superclass check.
		// filePath, xmlKeyPoint and params are not compared here.
		return obj instanceof XMLTableData &&
	               super.equals(obj)      &&
	               ComparatorUtils.equals(this.dataSource, xmlTD.dataSource) &&
	               ComparatorUtils.equals(this.charSet, xmlTD.charSet) &&
	               ComparatorUtils.equals(this.columns, xmlTD.columns) &&
	               ComparatorUtils.equals(this.xPath, xmlTD.xPath);
	}
	
	public Object clone() throws CloneNotSupportedException {
		// After the superclass copy, the columns, data source and XPath array are replaced with
		// copies so the two objects do not share them.
		XMLTableData td = (XMLTableData)super.clone();
		
		if (this.columns != null) {
			XMLColumnNameType c[] = new XMLColumnNameType[this.columns.length];
			for (int i = 0; i < this.columns.length; i++) {
				c[i] = (this.columns[i] == null ? null : (XMLColumnNameType)this.columns[i].clone());
			}
			td.setColumns(c);
		}
		
		if (this.dataSource != null) {
			td.setDataSource((DataSource)this.dataSource.clone());
		}
		
		if (this.xPath != null) {
			td.setXPath((String[])this.xPath.clone());
		}		
		
		return td;
	}
	
	public boolean needColumnName() {
		return false;
	}



	@Override
	public DirectoryConnection getDirectoryConnection() {
		return null;
	}

    @Override
    public String getFilePath() {
        return this.filePath;
    }
}
