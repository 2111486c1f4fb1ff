/*
 * Service for the fr_privilege op: it renders the bundled main.cpt template as an embedded form
 * reportlet, needs no session ID, and process ignores its sessionID argument.
 */
package com.fr.web.core.service;

import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ShowWorkBookPolicy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限功能页面入口
 */
public class PrivilegeEntryService extends NoSessionIDService {

    public PrivilegeEntryService() {
    }

    public boolean accept(String op) {
        // Case is ignored, so FR_PRIVILEGE matches too.
        return "fr_privilege".equalsIgnoreCase(op);
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        ReportletDealWith.dealWithEmbeddedReportlet(req, res, ReportletUtils.createEmbeddedReportlet(
                "/com/fr/web/platform/cpt/main.cpt", new ShowWorkBookPolicy.Policy4Form()));
    }
}
