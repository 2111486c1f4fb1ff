/*
 * Serves the page-access log query by rendering logexe.cpt as an embedded reportlet under command
 * fg_exe.
 */
package com.fr.web.core.service;

import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 页面记录查询. 
 */
public class LogExeAction extends ActionNoSessionCMD {
    
    /**
     * actionCMD(页面记录查询)
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @throws Exception
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Rendered with Policy4Page and an empty parameter map. The request and response are
        // handed directly to ReportletDealWith.
        ReportletDealWith.dealWithEmbeddedReportlet(req, res, ReportletUtils.createEmbeddedReportlet("/com/fr/web/log/logexe.cpt", new ShowWorkBookPolicy.Policy4Page(), Collections.EMPTY_MAP));
    }

    /**
     * 返回命令字符串.
     * @return 命令字符串
     */
    public String getCMD(){
        return "fg_exe";
    }
    
}
