/*
 * Session state for showing one form: it keeps the form, the remote address, the template path and
 * the execution parameters converted by CalculatorMap.create. The form also serves as the table
 * data source, widgets are looked up in it by the widgetname request parameter, and calculators
 * built for the session receive the execution parameters as an extra name space.
 */
package com.fr.web.core;

import com.fr.base.StringUtils;
import com.fr.data.TableDataSource;
import com.fr.form.Form;
import com.fr.form.ui.Widget;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.script.ParameterMapNameSpace;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 表单执行的session信息
 * 
 */
public class FormSessionIDInfor extends WidgetSessionIDInfor {

	private static final long serialVersionUID = -4118782575551871808L;

	/** 每个session都会有一个当前展示的form */
	private Form form2Show;

	/**
	 * @param remoteAddress String
	 * @param form2Show  Form
	 * @param bookPath   String
	 * @param parameters Map
	 */
	public FormSessionIDInfor(String remoteAddress, Form form2Show, String bookPath, Map parameters) {
		this.remoteAddress = remoteAddress;
		this.form2Show = form2Show;
		this.bookPath = bookPath;
		// These converted parameters are what createSessionCalculator later exposes through
		// ParameterMapNameSpace.
		parameterMap4Execute = CalculatorMap.create(parameters);
	}

	/**
	 * @return the form2Show
	 */
	public synchronized Form getForm2Show() {
		return this.form2Show;
	}

	/**
	 * @return the TableDataSource
	 */
	public synchronized TableDataSource getTableDataSource() {
		return this.getForm2Show();
	}

	/**
	 * 获取webTitle
	 */
	public String getWebTitle() {
		// 只计算一次
		if (webTitle == null) {

			// 先从bookPath中取一个表格名称作为webTitle
			// form2Show有路径时,以form2Show的名字为准
			if (StringUtils.isNotBlank(bookPath)) {
				// Example: a bookPath of reports/sales.cpt yields sales; only the last dot is cut,
				// so a.b.cpt yields a.b.
				String item = new File(bookPath).getName();
				int cursor = -1;
				if ((cursor = item.lastIndexOf('.')) != -1) {
					item = item.substring(0, cursor);
				}
				 webTitle = item;
			} 
			
			// When the form has a path of its own, its base name replaces the one taken from
			// bookPath; if both are blank, webTitle stays null and is worked out again on the next
			// call.
			if (StringUtils.isNotBlank(form2Show.getPath())) {
				String item = new File(form2Show.getPath()).getName();
				int cursor = -1;
				if ((cursor = item.lastIndexOf('.')) != -1) {
					item = item.substring(0, cursor);
				}
				webTitle = item;
			}
		}

		return webTitle;
	}

	public void release() {
	}

	/**
	 * 解释元素的query
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return Widget  
	 * @exception Exception
	 */
	public Widget inspectWidget(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String widgetName = WebUtils.getHTTPRequestParameter(request, "widgetname");
		// The raw widgetname value is passed straight to the form's lookup.
		Widget widget = this.getForm2Show().getWidgetByName(widgetName);
		return widget;
	}

	/**
	 * 根据Session生成Calculator
	 * @param req servletRequest
	 * @param res servletResponse
	 * @return Calculator  
	 */
	public Calculator createSessionCalculator(HttpServletRequest req, HttpServletResponse res) {
		// The superclass builds the base calculator first; the execution parameters are then
		// pushed onto it as one more name space.
		Calculator calculator = super.createSessionCalculator(req, res);
		//用一个ParameterMapNameSpace来放置执行参数
		calculator.pushNameSpace(ParameterMapNameSpace.create(this.getParameterMap4Execute()));
		return calculator;
	}

	protected Object resolveVariable(Object v, Calculator calculator) {
		return null;
	}
}
