/*
 * Turns incoming HTTP requests into weblets for report templates. createWebletByRequest checks the
 * "reportlet" parameter first and resolves a single-template reportlet through the engine
 * resolver. Otherwise "reportlets" yields a MultiTemplateReportlet with a policy taken from the
 * request, and with neither parameter it returns null. The class is reached through one lazily
 * created instance; it also maps the "op" parameter to a numeric check type and exposes the two
 * parameter names it reads.
 */
package com.fr.web.core;

import com.fr.base.EngineModuleResolverFactory;
import com.fr.web.EmbeddedTplReportlet;
import com.fr.web.MultiTemplateReportlet;
import com.fr.web.Weblet;
import com.fr.web.WebletCreator;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 普通Creator
 *
 */
public class ReportletCreator implements WebletCreator {
    // webletCreator的单例模式
    private static ReportletCreator instance = null;
    /**
     * The two request parameter names read by createWebletByRequest, handed out by
     * getCheckParamPath.
     */
    private static final String[] CHECKPARAMPATH = new String[]{"reportlet", "reportlets"};

    /**
     * Created on the first call and reused afterward; with the constructor private, this is the
     * only way to get an instance.
     */
    public static ReportletCreator getInstance() {
        if (instance == null) {
            instance = new ReportletCreator();
        }
        return instance;
    }

    private ReportletCreator() {
    }

    public Weblet createWebletByRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String rsPath = WebUtils.getHTTPRequestParameter(request, "reportlet");
        String rssPath = WebUtils.getHTTPRequestParameter(request, "reportlets");

        // When both parameters are present, "reportlet" wins and "reportlets" is ignored.
        if (rsPath != null) {
            return EngineModuleResolverFactory.generateReportlet(rsPath);
        } else if (rssPath != null) {
            // Page numbers accumulate across templates unless "__cumulatepagenumber__" is exactly
            // "false"; an absent parameter or any other value gives true. The policy is set after
            // construction because ShowWorkBookPolicy.getInstance takes the reportlet itself.
            MultiTemplateReportlet reportlet = new MultiTemplateReportlet(rssPath, null, WebUtils.parameters4SessionIDInfor(request), !"false".equals(request.getParameter("__cumulatepagenumber__")));
            reportlet.setPolicy(ShowWorkBookPolicy.getInstance(request, reportlet));
            return reportlet;
        }
        return null;
    }

    public Weblet createEmbeddedWeblet(String templatePath, Map parameterMap) throws Exception {
        // Embedded weblets use the page policy whatever the request.
        return new EmbeddedTplReportlet(templatePath, new ShowWorkBookPolicy.Policy4Page(), parameterMap);
    }

    public static int createCheckType(HttpServletRequest request) {
        String op = null;
        try {
            // "op" is compared ignoring case: "write" gives 2, "form" gives 1, and anything else,
            // null included, gives 0. An exception while reading the parameter leaves op null and
            // so yields 0.
            op = WebUtils.getHTTPRequestParameter(request, "op");
        } catch (Exception e) {
            // do nothing
        }
        if ("write".equalsIgnoreCase(op)) {
            return 2;
        } else if ("form".equalsIgnoreCase(op)) {
            return 1;
        } else {
            return 0;
        }
    }

    public String[] getCheckParamPath() {
        // Returns the shared array itself, not a copy.
        return CHECKPARAMPATH;
    }
}
