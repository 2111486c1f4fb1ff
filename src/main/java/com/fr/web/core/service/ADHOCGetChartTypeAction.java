/*
 * Returns the names of at most the first five browser chart categories as JSON.
 * Internationalization markers in the names are rendered for the requester's locale.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.chart.base.ChartFactory;
import com.fr.chart.base.ChartInternationnalNameContentBean;
import com.fr.script.Calculator;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCGetChartTypeAction extends ActionNoSessionCMD {

	public String getCMD() {
		return "ac_chart_type";
	}

	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		PrintWriter out = WebUtils.createPrintWriter(res);
		JSONArray jsonArray = new JSONArray();

		ChartInternationnalNameContentBean[] cicbArr = ChartFactory.getAllChartNames4Browser();
		Calculator calculator = Calculator.createCalculator();
		// The locale comes from the request, or from FRContext's default when req is null.
		// TemplateUtils.render reads it under "__locale__".
		calculator.set("__locale__", req == null ? FRContext.getLocale()
				: req.getLocale());
		// The loop stops at five entries, or sooner if the factory returns fewer.
		for (int i = 0; i < cicbArr.length && i < 5; i++) {
			JSONObject jo = cicbArr[i].createJSON();

			jsonArray.put(jo);
		}
		
		//内容含国际化标记，按请求的语言渲染后返回前台
		String rendered = TemplateUtils.render(jsonArray.toString(), calculator);
		
		out.print(rendered);
		
		out.flush();
		out.close();
	}

}
