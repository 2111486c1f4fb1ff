package com.fr.report;

/**
 * 
 *  表格元素获取接口
 *
 */
public interface ElementGetter extends CellElementCaseGetter, FloatElementCaseGetter {
    /**
	 * 返回报表页属性.
	 *
	 * @return ReportPageAttr 报表页属性
	 */
    public ReportPageAttr getReportPageAttr();
}
