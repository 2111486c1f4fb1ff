/*
 * Dropdown data dictionary whose entries come from a SQL formula run against a database
 * connection. asTableData renders the formula with the calculator's current values and wraps the
 * resulting SQL in a DBTableData. getDependence adds the parameters named in the formula to the
 * parent's dependencies. equals, readXML, writeXML and clone each extend the parent's handling to
 * cover the connection and the formula.
 */
package com.fr.data.impl;

import com.fr.base.ArrayUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.script.Calculator;
import com.fr.util.BaseScriptUtils;
import com.fr.util.ParameterHelper;

/**
 * 基于动态SQL公式的下拉数据字典
 */
public class DynamicSQLDict extends FormulaDisplayDictionary {
    /**
     * The connection and the formula are set through the setters or by readXML.
     */
    private Connection databaseConnection;
    private String sqlFormula;

    // 设置连接
    public void setDatabaseConnection(Connection databaseConnection) {
        this.databaseConnection = databaseConnection;
    }

    /**
     * 返回连接
     * @return Connection 连接
     */
    public Connection getDatabaseConnection() {
        return databaseConnection;
    }

    /**
     * 设置SQL公式
     * @param sqlFormula 公式
     */
    public void setSqlFormula(String sqlFormula) {
        this.sqlFormula = sqlFormula;
    }

    /**
     * 返回SQL公式
     * @return String 公式
     */
    public String getSqlFormula() {
        return sqlFormula;
    }
    
    /**
     * 返回表数据
     * @param calculator 计算器
     * @return 表数据
     */
    protected TableData asTableData(Calculator calculator) {
    	// The template is rendered on every call, so the SQL reflects the parameter values the
    	// calculator holds at that moment.
    	return new DBTableData(this.databaseConnection, TemplateUtils.renderTpl(calculator, this.sqlFormula));
    }
    
    /**
     * 获得依赖
     * @param calculator 计算器
     * @return 依赖
     */
    public String[] getDependence(Calculator calculator) {
    	// The parent's dependencies come first in the result, followed by the parameter
    	// dependencies found in sqlFormula.
    	return (String[])ArrayUtils.addAll(super.getDependence(calculator),
    			BaseScriptUtils.getDependenceByParameter(ParameterHelper.analyze4Parameters(sqlFormula, true)));
    }

    /**
     * 判断是否等于另一个字典
     * @param table 另一个对象
     * @return 如果相等返回true
     */
    public boolean equlas(Object table) {
        // Equality needs a DynamicSQLDict with equal parent state. The connection and the formula
        // are then compared through ComparatorUtils.
        return (table instanceof DynamicSQLDict)
                && super.equals(table)
                && ComparatorUtils.equals(((DynamicSQLDict) table).databaseConnection, this.databaseConnection)
                && ComparatorUtils.equals(((DynamicSQLDict) table).sqlFormula, this.sqlFormula);
    }

    public boolean equals(Object table) {
        return equlas(table);
    }
    
    /**
     * 从xml读取字典
     * @param reader xml读取器
     */
    public void readXML(XMLableReader reader) {
    	super.readXML(reader);

        // Only the Formula and Connection child tags are handled here; other tags are left to the
        // parent's readXML.
        if (reader.isChildNode()) {
            if ("Formula".equals(reader.getTagName())) {
                setSqlFormula(reader.getElementValue());
            } else if ("Connection".equals(reader.getTagName())) {
                setDatabaseConnection(DataXMLUtils.readXMLConnection(reader));
            }
        }
    }
    
    /**
     * 写入xml
     * @param writer xml输出流
     */
    public void writeXML(XMLPrintWriter writer) {
    	super.writeXML(writer);

    	// A blank formula is not written, so reading the XML back leaves sqlFormula at its default
    	// null.
    	if (StringUtils.isNotBlank(sqlFormula)) {
	    	writer.startTAG("Formula")
	                .textNode(this.sqlFormula)
	                .end();
	    }
    	
	    if(getDatabaseConnection() != null) {
            DataXMLUtils.writeXMLConnection(writer, getDatabaseConnection());
        }
    }
    
    public Object clone() throws CloneNotSupportedException{
        DynamicSQLDict case_Dict = (DynamicSQLDict)super.clone();
        if(databaseConnection != null) {
            // The connection is cloned so the copy does not share it, and the inherited condition
            // is cloned the same way.
            case_Dict.databaseConnection = (Connection)this.databaseConnection.clone();
        }
        if(condition != null) {
            case_Dict.condition = (Condition)this.condition.clone();
        }
        return case_Dict;
    }

}
