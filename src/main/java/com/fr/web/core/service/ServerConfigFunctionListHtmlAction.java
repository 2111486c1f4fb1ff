/*
 * Handles "sc_functionlisthtml" by rendering a built-in function-list template with the page
 * policy. Unlike the error-log command, it passes no parameters.
 */
package com.fr.web.core.service;

import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 服务器端js函数说明.
 */
public class ServerConfigFunctionListHtmlAction extends ActionNoSessionCMD {

    /**
     * 获取cmd
     *
     * @return cmd
     */
    public String getCMD() {
        return "sc_functionlisthtml";
    }

    /**
     * The request and response are handed on as they are, and this method writes nothing of its
     * own.
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // 直接使用模板路径.
        ReportletDealWith.dealWithEmbeddedReportlet(req, res, ReportletUtils.createEmbeddedReportlet("/com/fr/web/platform/cpt/server/functionlist.cpt", new ShowWorkBookPolicy.Policy4Page()));
    }
    
}
