/*
 * Contract for the per-request context used while producing output: the request, its browser,
 * session and servlet URL, calculator, localized text, resolution and report parameters.
 */
package com.fr.web;

import com.fr.script.Calculator;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface Repository {

    public Browser getBrowser();

    public String checkoutObject(Object obj, String ext);

    public String getServletURL();

    public String getSessionID();

    public HttpServletRequest getHttpServletReques();

    public String i18n(String nameOfKey);

    public Calculator getCalculator();

    public int getResolution();

    /**
     * 获取参数表
     * @return 参数表
     */
    public Map getReportParameterMap();
}
