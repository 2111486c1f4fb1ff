/*
 * Servlet entry point that has BaseServlet start the chart module, which it names by ChartModule's
 * class name.
 */
package com.fr.chart.web;

import com.fr.chart.base.ChartModule;
import com.fr.web.BaseServlet;

/**
 * 处理所有报表的系统的主体类
 *
 */
public class ChartServlet extends BaseServlet {

    public String moduleToStart() {
		return ChartModule.class.getName();
	}
}
