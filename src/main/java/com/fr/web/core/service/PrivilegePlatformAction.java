/*
 * Handles pe_platform_main by rendering platform_control_main.cpt as an embedded form reportlet
 * with an empty parameter map.
 */
package com.fr.web.core.service;

import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限体系控制主页面
 */
public class PrivilegePlatformAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Nothing is added to the map; it only fills the parameter argument of the
        // createEmbeddedReportlet overload used below.
        HashMap parameter = new HashMap();
        ReportletDealWith.dealWithEmbeddedReportlet(req, res,
                ReportletUtils.createEmbeddedReportlet("/com/fr/web/platform/cpt/platform_control_main.cpt",
                new ShowWorkBookPolicy.Policy4Form(), parameter));
    }

    public String getCMD() {
        return "pe_platform_main";
    }
}
