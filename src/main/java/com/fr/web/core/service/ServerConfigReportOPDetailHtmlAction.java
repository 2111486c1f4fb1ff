/*
 * Copies the START_TIME and END_TIME request parameters into a map and renders an embedded report
 * template with the view policy, so that the template gets that time range.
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

/*
 * 报表使用情况详细信息动作
 */
public class ServerConfigReportOPDetailHtmlAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        Map paramMap = new HashMap();
        // The map keys are spelled exactly like the request parameter names; whatever
        // getHTTPRequestParameter returns, including for an absent parameter, is stored unchanged.
        paramMap.put("START_TIME", WebUtils.getHTTPRequestParameter(req, "START_TIME"));
        paramMap.put("END_TIME", WebUtils.getHTTPRequestParameter(req, "END_TIME"));
        ReportletDealWith.dealWithEmbeddedReportlet(req, res, ReportletUtils.createEmbeddedReportlet("/com/fr/web/platform/cpt/server/reportopdetail.cpt", new ShowWorkBookPolicy.Policy4View(), paramMap));
    }

    public String getCMD() {
        return "sc_report_op_detail";
    }

}
