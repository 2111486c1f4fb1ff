/*
 * Describes one summary column for chart data: the source column name, an optional custom name,
 * and the DataFunction that aggregates it. Two columns are equal only when all three of these
 * match. clone gives the copy its own function. In XML all three are stored as attributes, and the
 * function is stored only by its class name.
 */
package com.fr.chart.chartdata.beans;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.function.DataFunction;

/**
 * 汇总列的内容,包括列名、计算方式和自定义字符串.
 */
public class ChartSummaryColumn implements XMLable {

	private static final long serialVersionUID = -2135888529314245155L;
	
	private String name = null;
	
	private String customName;
	
	private DataFunction function = null;

	public ChartSummaryColumn() {
	}

	public ChartSummaryColumn(String name) {
		// Leaves the function null, so only a name is set.
		this(name, null);
	}

	/**
	 * 新建条件
	 *
	 * @param name     名称
	 * @param function 函数
	 */
	public ChartSummaryColumn(String name, DataFunction function) {
		setName(name);
		setFunction(function);
	}
	
	public ChartSummaryColumn(String name, String customName, DataFunction function) {
		setName(name);
		setCustomName(customName);
		setFunction(function);
	}

	/**
	 * 获取当前条件列名
	 *
	 * @return 当前条件列名
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置当前条件对应的列名
	 *
	 * @param name 当前条件对应的列名
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public void setCustomName(String customName){
		this.customName = customName;
	}
	
	public String getCustomName(){
		return this.customName;
	}

	/**
	 * 返回列值对应的函数
	 *
	 * @return 列值对应的函数
	 */
	public DataFunction getFunction() {
		return function;
	}

	/**
	 * 设置对应的数据函数
	 *
	 * @param function 函数
	 */
	public void setFunction(DataFunction function) {
		this.function = function;
	}

    /**
     * 比较该对象详细是否相等
     * @param obj 另一对象
     * @return 是否相等
     */
	public boolean equals(Object obj) {
		// All three fields take part, so two columns that differ only in custom name are not
		// equal.
		return obj instanceof ChartSummaryColumn
				&& ComparatorUtils.equals(((ChartSummaryColumn) obj).getName(), this.getName())
				&& ComparatorUtils.equals(((ChartSummaryColumn) obj).getFunction(), this.getFunction()) 
				&& ComparatorUtils.equals(((ChartSummaryColumn)obj).getCustomName(), this.getCustomName());
	}

	public Object clone() throws CloneNotSupportedException {
		ChartSummaryColumn col = (ChartSummaryColumn) super.clone();
		if (this.getFunction() != null) {
			// The strings are shared with the copy, while the function is cloned, so changing the
			// copy's function leaves this column's function untouched.
			col.setFunction((DataFunction) this.getFunction().clone());
		}
		return col;
	}
	
    public void readXML(XMLableReader reader) {
		if(reader.isAttr()){
			String tmpStr;
	        // Each attribute that is missing leaves its field as it was, so reading into a new
	        // object keeps the null defaults.
	        if ((tmpStr = reader.getAttrAsString("name", null)) != null) {
	            this.name = tmpStr;
	        }
	        if ((tmpStr = reader.getAttrAsString("function", null)) != null) {
	        	try {
					// The attribute holds the class name written by writeXML. Any failure to
					// rebuild the function is rethrown unchecked, keeping its message and cause.
					setFunction(DataXMLUtils.readXMLDataFunction(tmpStr));
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage(), e);
				}
	        }
	        if ((tmpStr = reader.getAttrAsString("customName", null)) != null) {
	            this.setCustomName(tmpStr);
	        }
		}
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ChartSummaryColumn")
        	.attr("name", this.getName());
        if(this.getFunction() != null) {
        	// Only the class name is written, so any state held inside the function object is not
        	// saved to XML.
        	writer.attr("function", this.getFunction().getClass().getName());
        }
        writer.attr("customName", this.getCustomName());
        writer.end();
    }

}
