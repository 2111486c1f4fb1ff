/*
 * Renders a fixed embedded form resource through FormletDealWith when the command
 * sc_loginboardview is requested, with no session needed and no request parameters read.
 */
package com.fr.web.core.service;

import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 显示登录面板
 */
public class ServerConfigLoginBoardViewAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        FormletDealWith.dealWithFormlet(req, res, ReportletUtils.createEmbeddedFormlet("/com/fr/privilege/ui/登录.form"));
    }

    public String getCMD() {
        return "sc_loginboardview";
    }
}
