/*
 * Renders a fixed embedded visit-state template with the page policy and no extra parameters under
 * command sc_visitstatehtml, with no session required.
 */
package com.fr.web.core.service;

import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
   * 访问情况概览动作
   */
public class ServerConfigVisitStateHtmlAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        ReportletDealWith.dealWithEmbeddedReportlet(req, res, ReportletUtils.createEmbeddedReportlet("/com/fr/web/platform/cpt/server/visitstate.cpt", new ShowWorkBookPolicy.Policy4Page()));
    }

    public String getCMD() {
        return "sc_visitstatehtml";
    }

}
