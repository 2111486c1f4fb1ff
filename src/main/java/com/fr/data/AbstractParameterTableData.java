/*
 * Base for table data that carries a parameter array. The array is read from a "Parameters" XML
 * child and written back through BaseXMLUtils. Callers get the raw parameters, or an empty array
 * when none are set, while subclasses use processParameters to evaluate them against a calculator.
 * Equality compares only the parameter arrays, and cloning clones each parameter.
 */
package com.fr.data;

import com.fr.base.Parameter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象的带参数表数据.
 */
public abstract class AbstractParameterTableData implements TableData {
	
    /**
     * Stays null until readXML finds at least one Parameter tag inside a Parameters element.
     */
    protected Parameter[] parameters;
    
    /**
     * 构造方法.
     */
    public AbstractParameterTableData() {
    	
    }

    /**
     * 得到报表参数
     * @param cal 计算器
     * @return 报表数据得到的参数值
     */
    public Parameter[] getParameters(Calculator cal) {
    	if (parameters == null) {
    		// A new empty array is returned for null so callers need no null check, while the
    		// field itself stays null.
    		return new Parameter[0];
    	}
    	return parameters;
    }
    
    /**
     * 处理参数.
     * @param cal 计算器
     * @return 数组
     */
    protected Parameter[] processParameters(Calculator cal) {
    	return Calculator.processParameters(cal, parameters);
    }
    
    /**
     * 读取XML
     * @param reader xml输入流的Reader
     */
    public void readXML(XMLableReader reader) {
    	if (reader.isChildNode()) {
    		if ("Parameters".equals(reader.getTagName())) {
    			final List tmpParameterList = new ArrayList();
    	    	reader.readXMLObject(new XMLReadable() {
    				public void readXML(XMLableReader reader) {
    					if ("Parameter".equals(reader.getTagName())) {
    						tmpParameterList.add(BaseXMLUtils.readParameter(reader));
    					}
    				}
    			});
    	    	// An empty Parameters block leaves the earlier array in place instead of clearing
    	    	// it.
    	    	if (tmpParameterList.size() > 0) {
    	    		this.parameters = new Parameter[tmpParameterList.size()]; 
    	    		tmpParameterList.toArray(this.parameters);
    	    	}
    		} 
    	}
    }

    /**
     * 写入XML
     * @param writer XML输出流
     */
    public void writeXML(XMLPrintWriter writer) {
    	BaseXMLUtils.writeParameters(writer, this.parameters);
    }

    /**
     * 判断对象是否相等.
     * @param _src 比较对象
     * @return 相等返回true，否则false
     */
    public boolean equals(Object _src) {
        // Only the parameter arrays are compared here; any subclass fields take no part.
        return _src instanceof AbstractParameterTableData
	            && ComparatorUtils.equals(this.parameters, ((AbstractParameterTableData) _src).parameters);
    }

    /**
     * 克隆对象.
     * @return 克隆之后的对象
     */
    public Object clone() throws CloneNotSupportedException {
        AbstractParameterTableData data = (AbstractParameterTableData) super.clone();
        if (this.parameters != null) {
        	// Each parameter is cloned, so edits to the clone's parameters do not reach this
        	// instance.
        	data.parameters = new Parameter[this.parameters.length];
			for (int i = 0; i < this.parameters.length; i++) {
				data.parameters[i] = (Parameter) this.parameters[i].clone();
			}
        }
        return data;
    }
}
