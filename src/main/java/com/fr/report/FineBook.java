package com.fr.report;

import com.fr.base.XMLable;
import com.fr.data.TableDataSource;
import com.fr.report.io.ReportExportAttr;

/**
 * 
 * 表格工作簿
 */
public interface FineBook extends TableDataSource, XMLable
{
	/**
	 * 返回索引对应的报表的名称.
	 * @param index 索引，从0开始
	 * @return 索引对应的报表的名称
	 */
	public String getReportName(int index);
	
	/**
	 * 设置索引对应的报表的名称.
	 * @param index 索引，从0开始
	 * @param name 报表的名称
	 */
	public void setReportName(int index, String name);
	
	/**
	 * 从工作簿中移除name对应的报表.
	 * @param name 要移除的报表的name
	 */
	public void removeReport(String name);
	
	/**
	 * 从工作簿中移除index对应的报表,index为索引，从0开始.
	 * @param index 要移除的报表的索引
	 */
	public void removeReport(int index);
	
	/**
	 * 移除所有的报表.
	 */
	public void removeReports();
	
	/**
	 * 返回工作簿中的索引对应的报表.
	 * @param index 要返回的报表的索引
	 * @return 索引对应的报表
	 */
	public Report getReport(int index);
	
	/**
	 * 返回是否是ECBook 
     *
     * 是的话则接下去可以转型为ECReport.
	 * @return 若是ECBook，返回true，否则返回false
	 */
	public boolean isElementCaseBook();	
	
	/**
	 * 返回工作簿中的索引对应的eceport报表.
	 * @param index 要返回的报表的索引
	 * @return 索引对应的eceport报表
	 */
	public ECReport getElementCaseReport(int index);
	
	/**
	 * 返回工作簿中报表的数量.
	 * @return 返回工作簿中报表的数量
	 */
	public int getReportCount();
	
	/**
	 * 获取web报表属性，如css ，js文件等
	 * @return 报表属性
	 */
	public ReportWebAttr getReportWebAttr();
	
	/**
	 * 设置web报表属性，如css ，js文件等
	 * @param reportWebAttr 报表属性
	 */
	public void setReportWebAttr(ReportWebAttr reportWebAttr);
	
	/**
	 * 报表导出相关属性.
     *
     * @return 返回报表导出相关属性.
	 */
	public ReportExportAttr getReportExportAttr();
	
	/**
	 * 设置报表导出相关属性
     *
     * @param attr 报表导出相关属性.
	 */
	public void setReportExportAttr(ReportExportAttr attr);
}
