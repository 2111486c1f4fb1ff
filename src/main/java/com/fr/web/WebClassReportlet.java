/*
 * Wraps another reportlet so that each workbook it creates is paired with a class path, and
 * execution then goes through that wrapper.
 */
package com.fr.web;

import com.fr.report.TemplateWorkBook;

/**
 * 将TemplateWorkBook执行出来的结果中记录执行的脚本内容的路径。
 */
public class WebClassReportlet extends Reportlet{
	private Reportlet reportlet;
	private String classPath;
	
	/**
	 * 构造函数
	 * @param classPath 脚本的路径
	 * @param reportlet reportlet
	 */
	public WebClassReportlet(String classPath, Reportlet reportlet) {
		this.classPath = classPath;
		this.reportlet = reportlet;
	}
	
    public TemplateWorkBook createReport(ReportletRequest req) throws WebletException {
    	TemplateWorkBook tplWorkBook = this.reportlet.createReport(req);
    	
    	// A null workbook from the inner reportlet is returned as null rather than wrapped.
    	if (tplWorkBook != null) {
    		return new WebClassTemplateWorkBook(this.classPath, tplWorkBook);
    	} else {
    		return null;
    	}
    }
}
