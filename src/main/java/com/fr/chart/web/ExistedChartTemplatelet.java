/*
 * Builds a chart template by reading the path given at construction from the current environment
 * through ChartTemplateIO; the request is not used, and each call reads the template again.
 */
package com.fr.chart.web;

import com.fr.base.FRContext;
import com.fr.startchart.ChartTemplate;

import javax.servlet.http.HttpServletRequest;

/**
 * 已经存在的chart模板
 * 
 */
public class ExistedChartTemplatelet extends ChartTemplatelet {
	
	private String path;

	public ExistedChartTemplatelet(String path) {
		this.path = path;
	}
	
	/**
     * 获取ChartWorkBook
     * @param req   请求
     * @return 获得ChartWorkBook报表对象
     * @exception Exception 读取模板错误
     */
	public ChartTemplate createChartWorkBook(HttpServletRequest req) throws Exception{
		return ChartTemplateIO.readChartTemplate(FRContext.getCurrentEnv(), path);
	}

}
