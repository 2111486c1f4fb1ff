/*
 * Shows the form for the no-authentication mode by rendering the embedded au_no template with a
 * form policy. The form needs no values, so its context is the shared empty map.
 */
package com.fr.web.core.service;

import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.Collections;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 不验证权限
 * 
 */
public class PrivilegeAuNoAction extends ActionNoSessionCMD {
    public PrivilegeAuNoAction() {
        super();
    }

    /**
     * 执行web请求
     * param req
     * param res
     * @throws exception
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        final Map context = this.prepare(req, res);
        ReportletDealWith.dealWithEmbeddedReportlet(req, res, ReportletUtils.createEmbeddedReportlet(
                "/com/fr/web/platform/cpt/au_no.cpt",
                new ShowWorkBookPolicy.Policy4Form(), context));
    }

    /**
     * 执行命令
     * return 此服务要执行的命令
     */
    public String getCMD() {
        return "au_no";
    }

    /**
     * Returns the shared immutable empty map, so nothing may be put into this context.
     */
    private Map prepare(final HttpServletRequest req, final HttpServletResponse res) {
        //什么不做
        return Collections.EMPTY_MAP;
    }
}
