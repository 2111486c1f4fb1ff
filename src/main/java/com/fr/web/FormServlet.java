/*
 * Chart servlet variant whose moduleToStart returns the form module's class name.
 */
package com.fr.web;

import com.fr.chart.web.ChartServlet;
import com.fr.form.FormModule;

public class FormServlet extends ChartServlet {

	public FormServlet() {
		super();
	}
	
	public String moduleToStart () {
		/**
		 * 表单的模块。
		 */
		return FormModule.class.getName();
	}

}
