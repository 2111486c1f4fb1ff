/*
 * Serves the console_glic command by rendering the form template glic.frm, loaded as an embedded
 * formlet, through FormletDealWith.
 */
package com.fr.web.core.service;

import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConsoleGlicAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {

        FormletDealWith.dealWithFormlet(req, res, ReportletUtils.createEmbeddedFormlet("/com/fr/web/console/glic.frm"));
    }

    public String getCMD() {
        return "console_glic";
    }
}
