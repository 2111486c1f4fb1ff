/*
 * Session state for a standalone chart template. It keeps the template, the remote address, the
 * book path and the parameter map, and it exposes the template as the session's table data source.
 * Each calculator created for the session gets the parameter map pushed as a name space, so
 * formulas can resolve those parameters.
 */
package com.fr.chart.web;

import com.fr.base.StringUtils;
import com.fr.data.TableDataSource;
import com.fr.script.Calculator;
import com.fr.script.CalculatorMap;
import com.fr.script.ParameterMapNameSpace;
import com.fr.startchart.ChartTemplate;
import com.fr.web.core.SessionIDInfor;

import java.io.File;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 图表Session信息
 *
 */
public class ChartTemplateSessionIDInfor extends SessionIDInfor {

    private static final long serialVersionUID = 402729282281258430L;

    private ChartTemplate chartBook;

    public ChartTemplateSessionIDInfor(String ip, ChartTemplate chartBook, String bookPath, Map parameterMap) {
        this.remoteAddress = ip;
        this.chartBook = chartBook;
        this.bookPath = bookPath;
        this.parameterMap4Execute = CalculatorMap.create(parameterMap);
    }

    public ChartTemplate getChartWorkBook() {
        return chartBook;
    }

    public synchronized TableDataSource getTableDataSource() {
        return getChartWorkBook();
    }

    /**
     * 图表名称
     */
    public String getWebTitle() {
        // A webTitle that is already set wins. Otherwise the file name from bookPath, cut before
        // its last dot, is cached, e.g. "a/b/sales.v2.cpt" gives "sales.v2". A blank path leaves
        // the title null.
        if (webTitle != null) {
            return webTitle;
        }

        if (StringUtils.isNotBlank(bookPath)) {
            String chartTitle = new File(bookPath).getName();
            int index = -1;
            if ((index = chartTitle.lastIndexOf('.')) != -1) {
                chartTitle = chartTitle.substring(0, index);
            }
            webTitle = chartTitle;
            return webTitle;
        }

        return webTitle;
    }

    /**
     * Releasing this session does no cleanup in this class.
     */
    public void release() {
    }
    
    public Calculator createSessionCalculator(HttpServletRequest req,
			HttpServletResponse res) {
		Calculator calculator = super.createSessionCalculator(req, res);
		calculator.pushNameSpace(ParameterMapNameSpace
				.create(getParameterMap4Execute()));

		return calculator;
	}
    
    /**
     * 转为对应的Object对象
     *
     * @param attribute 参数
     * @return Object
     */
    protected Object resolveVariable(Object attribute, Calculator calculator) {
    	// Returns null for every attribute, so no variable is resolved through this session.
    	return null;
    }


}
