/*
 * Base class for chart hyperlinks. It presets a size of 500 by 270 and builds a query string from
 * the link's parameters, which subclasses can use. Subclasses supply the operation command and
 * whether the link relates charts.
 */
package com.fr.chart.web;

import com.fr.base.core.json.JSONObject;
import com.fr.base.js.Hyperlink;
import com.fr.web.Repository;

import java.util.Iterator;

/**
 * 图表的超链
 */
public abstract class ChartHyperlink extends Hyperlink{

	private static final long serialVersionUID = -5103846568655199570L;
	
	
	private static final int CHART_DEFAULT_WIDTH = 500;
	private static final int CHART_DEFAULT_HEIGHT = 270;

	public ChartHyperlink() {
		this.setWidth(CHART_DEFAULT_WIDTH);
		//设置图表和表格的默认高度
		this.setHeight(CHART_DEFAULT_HEIGHT);
	}
	
	/**
	 * 得到超链的操作类型
	 *
	 * @return 得到超链的操作类型
	 *
	 */
	public abstract String getChartOpCmd();
	
	/**
	 * 返回是否用来关联
	 *
	 * @return 用来关联,返回true;否则返回false
	 *
	 */
	public abstract boolean isRealeted();
	
    /**
     * 创建超链的参数
     * @param repository 参数库
     * @return 超链的所有参数
     * @throws Exception
     */
	protected String createParaPath(Repository repository) throws Exception {
		// Gathers the repository's extended parameters and then this link's own parameters into
		// one JSON object, then flattens it into "&key=value" pairs in key order, e.g. {a:1,b:"x"}
		// becomes "&a=1&b=x"; values go in as their toString form, and an empty object gives "".
		JSONObject parameter = new JSONObject();
		putExtendParameters(repository, parameter, true, false);
		para2JSON(parameter, false);
        String paraURI = "";
        for (Iterator iter = parameter.keys(); iter.hasNext(); ) {
            String key = (String) iter.next();
            paraURI += "&" + key + "=" + parameter.get(key).toString();
        }
		return paraURI;
	}

	/**
	 * Adds only a type check to the Hyperlink comparison.
	 */
	public boolean equals(Object o) {
		return o instanceof ChartHyperlink && super.equals(o);
	}
	
	
}
