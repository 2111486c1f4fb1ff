/*
 * Serves the console_reg command by rendering the embedded report template register.cpt through
 * ReportletDealWith, using the form display policy.
 */
package com.fr.web.core.service;

import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConsoleRegisterAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {

        ReportletDealWith.dealWithEmbeddedReportlet(req, res,
                ReportletUtils.createEmbeddedReportlet("/com/fr/web/console/register.cpt", new ShowWorkBookPolicy.Policy4Form()));
    }

    public String getCMD() {
        return "console_reg";
    }
}
