/*
 * Combines cell, float and getter access with XML persistence, and adds a setter for the report
 * page attributes.
 */
package com.fr.report;

import com.fr.base.XMLable;

/**
 * 
 * 表格对象
 */
public interface ElementCase extends CellElementCase, FloatElementCase, ElementGetter, XMLable{

	public static final String XML_TAG = "ElementCase";
    
    /**
     * 设置报表页属性
     * @param repageAttset 报表页属性
     */
    public void setReportPageAttr(ReportPageAttr repageAttset);

}
