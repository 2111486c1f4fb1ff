/*
 * Renders a fixed embedded time-map template under command sc_report_op_timemap.
 */
package com.fr.web.core.service;

import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * 报表使用情况时间图动作
 */
public class ServerConfigReportOPTimeMapAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Unlike the two other usage actions, this one passes no parameter map and uses the page
        // policy rather than the view policy.
        ReportletDealWith.dealWithEmbeddedReportlet(req, res, ReportletUtils.createEmbeddedReportlet("/com/fr/web/platform/cpt/server/reportoptimemap.cpt", new ShowWorkBookPolicy.Policy4Page()));
    }

    public String getCMD() {
        return "sc_report_op_timemap";
    }

}
