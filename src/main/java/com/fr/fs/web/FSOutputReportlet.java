/*
 * Reportlet that shows one saved output file: it builds its report session directly around an
 * FSOutputWorkBook for the stored path, with the stored name and a show policy taken from the
 * request.
 */
package com.fr.fs.web;

import com.fr.report.TemplateWorkBook;
import com.fr.web.AbstractReportletRequest;
import com.fr.web.Reportlet;
import com.fr.web.ReportletRequest;
import com.fr.web.WebletException;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 输出报表的Reportlet.
 */
public class FSOutputReportlet extends Reportlet {

	private String path;
	private String name;
	
	/**
	 * 构造函数
	 * @param path
	 * @param name
	 */
	public FSOutputReportlet(String path, String name) {
		this.path = path;
		this.name = name;
	}

	public SessionIDInfor createSessionIDInfor(HttpServletRequest req,
			String sessionID, Map parameterMap) throws WebletException {
					// The session receives null as its book path, and its workbook is created
					// fresh for each session through createReport.
					return new ReportSessionIDInfor(sessionID, parameterMap, 
				        createReport(AbstractReportletRequest.getInstance(req)), 
				        name, null, ShowWorkBookPolicy.getInstance(req, this));
	}
	
	public TemplateWorkBook createReport(ReportletRequest arg0)
			throws WebletException {
		// Ignores the request and wraps the stored path; the file is not read until the workbook
		// is executed.
		return new FSOutputWorkBook(path);
	}
}
