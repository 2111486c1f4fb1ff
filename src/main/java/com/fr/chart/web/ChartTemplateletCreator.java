/*
 * Singleton factory, created on first use, that turns a request carrying a "chartlet" parameter
 * into an ExistedChartTemplatelet for that value. Requests without the parameter, and every
 * embedded-weblet request, give null. It also reports "chartlet" as the parameter name to check.
 */
package com.fr.chart.web;

import com.fr.web.Weblet;
import com.fr.web.WebletCreator;
import com.fr.web.core.WebUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 创建ChartTemplatelet的工厂类
 *
 */
public class ChartTemplateletCreator implements WebletCreator {
    private static ChartTemplateletCreator instance = null;

    public static ChartTemplateletCreator getInstance() {
        if (instance == null) {
            instance = new ChartTemplateletCreator();
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private ChartTemplateletCreator() {
    }

    /**
     * 根据request，创建一个ChartTemplatelet
     *
     * @param req 请求
     * @param res 响应
     * @return 创建的ChartTemplatelet
     * @throws Exception
     */
    public Weblet createWebletByRequest(HttpServletRequest req, HttpServletResponse res)
            throws Exception {

        String chartlet = WebUtils.getHTTPRequestParameter(req, "chartlet");
        
        // Only the parameter's presence is tested here, so an empty value still produces a weblet.
        if (chartlet != null) {

            return new ExistedChartTemplatelet(chartlet) ;
        }
        return null;
    }

    public Weblet createEmbeddedWeblet(String table, Map context)
            throws Exception {
        return null;
    }

    /**
     * 需要检查的参数名
     */
    private static final String[] CHECKPARAMPATH = new String[]{"chartlet"};

    public String[] getCheckParamPath() {
        return CHECKPARAMPATH;
    }


}
