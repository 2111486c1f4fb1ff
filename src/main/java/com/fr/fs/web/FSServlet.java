/*
 * Report servlet that starts the module named by FSModule's fully qualified class name.
 */
package com.fr.fs.web;

import com.fr.fs.FSModule;
import com.fr.web.ReportServlet;

/**
 * 内嵌式的Servlet.
 */
public class FSServlet extends ReportServlet {

	/**
	 * 获取FSModule.
	 * @return 启动的Module名
	 */
	public String moduleToStart() {
		return FSModule.class.getName();
	}
}
