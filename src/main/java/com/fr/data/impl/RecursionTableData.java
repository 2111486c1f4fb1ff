/*
 * Turns rows from another table data into a tree model by wrapping them in a RecursionDataModel
 * along with the column indices of the mark field and the parent mark field. Rows come from a
 * named table data, looked up first in the attached TableDataSource and then in DatasourceManager.
 * If no name resolves and a Connection is set, a DBTableData is built from the connection, query
 * and parameters instead. Each mark field is a string that may hold a column name or a numeric
 * index. readXML and writeXML persist the settings, and writeXMLWithSource also writes the
 * attached source.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractTableDataSource;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.script.Calculator;
import com.fr.util.Utils;

/**
 * 递归树的数据定义，树的数据定义与其它数据定义不一样，树定义中必须存在一个数据定义，即，本数据定义
 */
public class RecursionTableData implements TableData, XMLable {
	/**
	 * Name of the table data that supplies rows; when blank, createTableData returns null and only
	 * the connection path can supply data.
	 */
	private String originalTableDataName;

	// 标识字段的字段下标
	private String markField = "";

	// 父标识字段的字段下标
	private String parentmarkField = "";

	// 分隔符
	private String separator = ",";
	
	//限定树生成代数 defualt 沒有限定
	private int limitGeneration = -1;
	
	/**
	 * Used only when the named lookup yields nothing; combined with query and parameters into a
	 * DBTableData.
	 */
	private Connection con = null;
	
	private String query = "";
	
	/**
	 * Copied onto the DBTableData only when non-null; the named-table path never uses it.
	 */
	private Parameter[] parameters;
	
	/**
	 * Checked before DatasourceManager by createTableData; set by setTableDataSource or replaced
	 * when a TableDataMap element is read.
	 */
	private TableDataSource source;

	/**
	 * 创建数据模型<br>
	 * 
	 * @param calculator
	 *            计算器
	 */
	public DataModel createDataModel(Calculator calculator) {
		TableData tdm = createTableData(this.getOriginalTableDataName());
		if (tdm == null && this.getCon() != null) {
			tdm=new DBTableData(this.getCon(),this.getQuery());
			if (this.getParameters() != null) {
				((DBTableData) tdm).setParameters(this.getParameters());
			}
		}
		// With no source at all, EMPTY_DATAMODEL is used, so name lookups give -1 and only numeric
		// field strings can still yield indices.
		DataModel dm = tdm == null ? DataModel.EMPTY_DATAMODEL : tdm.createDataModel(calculator);
		
		// Name match comes first, so a column literally named "2" resolves to its own position
		// rather than to index 2.
		int markindex= this.getIndexByColumnName(dm, markField);
		int parentmarkindex= this.getIndexByColumnName(dm, parentmarkField);
		
		// Fallback parse: markField "3" with no column of that name gives 3, while "id" or an
		// empty string throws, leaving -1.
		if(markindex==-1){
			try{
				markindex=Integer.parseInt(markField);
			}catch(Exception ex){
				markindex=-1;
			}
		}
		if(parentmarkindex==-1){
			try{
				parentmarkindex=Integer.parseInt(parentmarkField);
			}catch(Exception ex){
				parentmarkindex=-1;
			}
		}
		
		return new RecursionDataModel(dm, markindex,parentmarkindex);
	}
	
	/**
	 * Scans columns in order with exact, case-sensitive equals and returns the first match; any
	 * exception from the model is caught and reported as -1.
	 */
	private int getIndexByColumnName(DataModel dm,String colName){
		try {
			int cc=dm.getColumnCount();	
			for(int i=0;i<cc;i++){
				String name=dm.getColumnName(i);
				if(name.equals(colName)){
					return i;
				}
			}
		}catch(Exception ex){
			return -1;
		}
		return -1;
		
	}
	
	protected TableData createTableData(String name) {
		// A blank name skips both lookups, so the caller falls back to the connection, if one is
		// set.
		if (StringUtils.isBlank(name)) {
			return null;
		}
		TableData td = source == null ? null : source.getTableData(name);
        // Not found in the source: ask the global DatasourceManager, and on failure log the error
        // and keep td null.
        if(td == null) {
			try {
				DatasourceManager mgr = DatasourceManager.getInstance();
				td = DataUtils.getClonedTableData(mgr, name);
			} catch (Exception e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		} else {
            try {
            	// The source's instance is cloned so the caller gets its own copy; if cloning
            	// fails the error is logged and null is returned.
            	td = (TableData)td.clone();
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                td = null;
            }
        }
		return td;
	}


	
	/**
	 * @return Returns the limitGeneration.
	 */
	public int getLimitGeneration() {
		return limitGeneration;
	}

	/**
	 * @param limitGeneration The limitGeneration to set.
	 */
	public void setLimitGeneration(int limitGeneration) {
		this.limitGeneration = limitGeneration;
	}

	/**
	 * @return Returns the markField.
	 */
	public String getMarkFields() {
		return markField;
	}

	/**
	 * 标识字段的下标，标识字段为列名时按列名查找
	 * 
	 * @return 字段下标，找不到时返回-1
	 */
	public int getMarkFieldIndex() {
		// Unlike createDataModel, a numeric string is returned here without checking column names
		// or the column count; only a non-numeric value triggers the lookup.
		try{
			return Integer.parseInt(markField);
		}catch(Exception ex){
			TableData tdm = createTableData(this.getOriginalTableDataName());
			if (tdm == null && this.getCon() != null) {
				tdm=new DBTableData(this.getCon(),this.getQuery());
				if (this.getParameters() != null) {
					((DBTableData) tdm).setParameters(this.getParameters());
				}
			}
			if (tdm == null){
				return -1;
			}
			// Builds a full data model with a fresh calculator only to read column names, so each
			// call may query the data again.
			DataModel dm = tdm.createDataModel(com.fr.script.Calculator.createCalculator());
			return this.getIndexByColumnName(dm, markField);
		}
	}

	/**
	 * @param markField
	 *            The markField to set.
	 */
	public void setMarkFields(String markField) {
		this.markField=markField;
	}

	/**
	 * @return Returns the parentmarkField.
	 */
	public String getParentmarkFields() {
		return this.parentmarkField;
	}

	/**
	 * 父标识字段的下标，父标识字段为列名时按列名查找
	 * 
	 * @return 字段下标，找不到时返回-1
	 */
	public int getParentmarkFieldIndex() {
		// Same order as getMarkFieldIndex: numeric parse first, then a column-name lookup on a
		// freshly built model.
		try{
			return Integer.parseInt(parentmarkField);
		}catch(Exception ex){
			TableData tdm = createTableData(this.getOriginalTableDataName());
			if (tdm == null && this.getCon() != null) {
				tdm=new DBTableData(this.getCon(),this.getQuery());
				if (this.getParameters() != null) {
					((DBTableData) tdm).setParameters(this.getParameters());
				}
			}
			if (tdm == null){
				return -1;
			}
			DataModel dm = tdm.createDataModel(com.fr.script.Calculator.createCalculator());
			return this.getIndexByColumnName(dm, parentmarkField);
		}
	}

	/**
	 * @param parentmarkField
	 *            The parentmarkField to set.
	 */
	public void setParentmarkFields(String parentmarkField) {
		this.parentmarkField=parentmarkField;
	}

	/**
	 * 设置是否共享
	 * 
	 */
	public void setShare(boolean isShare) {
		// 不需要继承了
	}

	/**
	 * 数据是否需要共享
	 * 
	 * @return 是否共享
	 */
	public boolean isShare() {
		// 不需要继承了
		return false;
	}

	/**
	 * 设置内存中存放的最大行数
	 * 
	 * @param mmrc
	 *            最大行数
	 */
	public void setMaxMemRowCount(int mmrc) {
		// 不需要继承了
	}

	/**
	 * 内存中存放的最大行数,默认不做限制
	 * 
	 * @return 最大行数
	 */
	public int getMaxMemRowCount() {
		// 不需要继承了
		return -1;
	}

	/**
	 * 读取xml 内容<br>
	 * 
	 * @param reader
	 *            xml文件读取器
	 */
	public void readXML(XMLableReader reader) {
		// Only child nodes are handled; each recognised tag sets one property, and unknown tags
		// are ignored.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("markFields".equals(tagName)) {
				this.markField=reader.getElementValue();
			}
			if ("parentmarkFields".equals(tagName)) {
				this.parentmarkField=reader.getElementValue();
			}
			if ("originalTableDataName".equals(tagName)) {
				this.setOriginalTableDataName(reader.getElementValue());
			}
			
			if ("Connection".equals(tagName) || "Database".equals(tagName)) {
				// The connection is read only when the element carries a class attribute;
				// otherwise the current connection is kept.
				if(reader.getAttrAsString("class", null) != null){
					this.setCon(DataXMLUtils.readXMLConnection(reader));
				}
			}
			if ("Query".equals(tagName)) {
				this.setQuery(reader.getElementValue());
			}
			if ("Parameters".equals(tagName)) {
				setParameters(BaseXMLUtils.readParameters(reader));
			}
			if ("limitGeneration".equals(tagName)) {
				// A missing value attribute gives -1, the same as no limit.
				this.limitGeneration=reader.getAttrAsInt("value", -1);
			}
			if ("TableDataMap".equals(tagName)) {
				//解决老模板、服务器端模板里面带数据集属性的定义
				//仅仅为了解决将源文件的属性读出
				this.source = new SimpleTableDataSource();
                // Reads the nested table data definitions into a new SimpleTableDataSource,
                // replacing any source set earlier.
                this.source.readXML(reader);
			}
		}
	}

	/**
	 * 读取数组
	 * 
	 * @param reader
	 *            输入流
	 * @return 字符串数组
	 */
	private String[] readArray(XMLableReader reader) {
		// Splits the element text with Utils.splitString on separator, which defaults to ",";
		// empty or null text yields null rather than an empty array.
		String arrayStr = reader.getElementValue();

		String[] array = null;

		if (StringUtils.isNotEmpty(arrayStr)) {
			array = Utils.splitString(arrayStr, separator);
		}

		return array;
	}

	/**
	 * 输出(写)xml 内容<br>
	 * 
	 * @param writer
	 *            xml文件输出器
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Empty fields are omitted. Connection, query and parameters are not written by this
		// method.
		if (StringUtils.isNotEmpty(this.markField)) {
			writer.startTAG("markFields");
			writer.textNode(this.markField+"");
			writer.end();
		}
		if (StringUtils.isNotEmpty(this.parentmarkField)) {
			writer.startTAG("parentmarkFields");
			writer.textNode(this.parentmarkField+"");
			writer.end();
		}
		if (!StringUtils.isEmpty(this.getOriginalTableDataName())) {
			writer.startTAG("originalTableDataName");
			writer.textNode(this.getOriginalTableDataName());
			writer.end();
		}
		// Written only when positive, so 0 and -1 are both omitted and read back as -1.
		if(limitGeneration>0){
			writer.startTAG("limitGeneration").attr("value", this.limitGeneration).end();
		}
	}
	
	public void writeXMLWithSource(XMLPrintWriter writer) {
        writeXML(writer);
        if(this.source != null) {
        	// The source is wrapped in XMLOPTableDataSource and written after this object's own
        	// elements.
        	new XMLOPTableDataSource(this.source).writeXML(writer);
        }
    }

	/**
	 * 写出数组
	 * 
	 * @param writer
	 *            输出流
	 * @param array
	 *            字符串数组
	 */
	private void writeArray(XMLPrintWriter writer, String[] array) {
		// Joins the elements with separator between them and none at the end, so {"a","b"} becomes
		// "a,b".
		StringBuffer sb = new StringBuffer();
		int i, len;
		for (i = 0, len = array.length; i < len; i++) {
			sb.append(array[i]);
			if (i != len - 1) {
				sb.append(separator);
			}
		}
		writer.textNode(sb.toString());
	}

	/**
	 * 克隆本对象
	 * 
	 * @return 克隆对象
	 * @throws CloneNotSupportedException
	 *             不支持克隆异常
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone already copies every field, so the setters below reassign the same values;
		// connection, parameters and source stay shared with the original.
		RecursionTableData rtd = (RecursionTableData) super.clone();
		rtd.setMarkFields(this.markField);
		rtd.setParentmarkFields(this.parentmarkField);
		rtd.separator = separator;
		rtd.limitGeneration=this.limitGeneration;
		rtd.setCon(this.getCon());
		rtd.setQuery(this.getQuery());
		return rtd;
	}

	/**
	 * 取得表数据的参数.表数据的参数为空的时候需要调用本方法获取参数，填上后方能取得表数据.<br>
	 * 返回的Parameter[]应该保证不为NULL
	 * 
	 * @return 返回参数，例如SQL语句中的?
	 */
	public Parameter[] getParameters(Calculator calculator) {
		// Always returns a new empty array, never null, and ignores the stored parameters field.
		return new Parameter[0];
	}

    /**
     * 设置数据集属性.
     */
    public void setTableDataSource(TableDataSource ds){
        // Setting this before createDataModel makes named lookups check this source before
        // DatasourceManager.
        this.source = ds;
    }

    /**
	 * 用来保持对老模板的解析
	 */
	private static class SimpleTableDataSource extends AbstractTableDataSource{
		
	}

	/**
	 * @return the originalTableDataName
	 */
	public String getOriginalTableDataName() {
		return originalTableDataName;
	}

	/**
	 * @param originalTableDataName the originalTableDataName to set
	 */
	public void setOriginalTableDataName(String originalTableDataName) {
		this.originalTableDataName = originalTableDataName;
	}

	/**
	 * @return the con
	 */
	public Connection getCon() {
		return con;
	}

	/**
	 * @param con the con to set
	 */
	public void setCon(Connection con) {
		this.con = con;
	}

	/**
	 * @return the query
	 */
	public String getQuery() {
		return query;
	}

	/**
	 * @param query the query to set
	 */
	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * @return the parameters
	 */
	public Parameter[] getParameters() {
		return parameters;
	}

	/**
	 * @param parameters the parameters to set
	 */
	public void setParameters(Parameter[] parameters) {
		this.parameters = parameters;
	}
	
	

}
