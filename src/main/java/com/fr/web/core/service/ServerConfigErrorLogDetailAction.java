/*
 * Handles "sc_errorlog_detail" by rendering a built-in error-log template with the view policy.
 * The request's START_TIME and END_TIME values are passed to it as template parameters.
 */
package com.fr.web.core.service;

import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 查看日志详细信息.
 */
public class ServerConfigErrorLogDetailAction extends ActionNoSessionCMD {

    /**
     * 获取cmd
     *
     * @return cmd
     */
    public String getCMD() {
        return "sc_errorlog_detail";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Both values go in as the raw request strings, with no parsing, format or range check
        // here.
        Map parameters = new HashMap();
        parameters.put("START_TIME", WebUtils.getHTTPRequestParameter(req, "START_TIME"));
        parameters.put("END_TIME", WebUtils.getHTTPRequestParameter(req, "END_TIME"));
        // 直接使用模板路径.
        ReportletDealWith.dealWithEmbeddedReportlet(req, res, ReportletUtils.createEmbeddedReportlet("/com/fr/web/platform/cpt/server/errlogdetail.cpt", new ShowWorkBookPolicy.Policy4View(), parameters));
    }
}
