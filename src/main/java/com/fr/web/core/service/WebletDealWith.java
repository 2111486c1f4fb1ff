/*
 * Routes a weblet request to the form, chart or report handler, tested in that order. First it
 * logs the role stored in the session under "fr_authority". When
 * generateSessionID_isPromptRegisted is true, it replaces the requested weblet with the embedded
 * "/com/fr/web/tpl/lic.frm" template.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.chart.web.ChartTemplateletDealWith;
import com.fr.web.Weblet;
import com.fr.web.WebletFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WebletDealWith  {
    public static void dealWithWeblet(HttpServletRequest req,
                                      HttpServletResponse res,
                                      Weblet weblet) throws Exception {
        // getSession(false) never creates a session; without one no role is logged.
        HttpSession session = req.getSession(false);
        if (session != null) {
            Object currentrole = session.getAttribute("fr_authority");
            if (currentrole != null) {
                FRContext.getLogger().info(Inter.getLocText("INFO-Current_Role") + ":" + currentrole);
            }
        }
        if (SessionDealWith.generateSessionID_isPromptRegisted(req)) {
           // The replacement template is then routed like any other weblet, by its own form or
           // chart flags.
           weblet = WebletFactory.createEmbeddedWeblet("/com/fr/web/tpl/lic.frm");
        }
        if(weblet.isForm()){
            FormletDealWith.dealWithFormlet(req, res, weblet);
        } else if(weblet.isChart()) {
            ChartTemplateletDealWith.dealWidthChartlet(req,res,weblet);
        } else {
            // Anything neither form nor chart is treated as a report, with false as the last
            // argument.
            ReportletDealWith.dealWithReportlet(req, res, weblet, false);
        }
    }
}
