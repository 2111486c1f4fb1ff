/*
 * Renders the au_verify_main form with one context value, uType. It holds the current
 * authentication provider's type code as a string, so the page can show which authentication mode
 * is active.
 */
package com.fr.web.core.service;

import com.fr.privilege.manager.PrivilegeManager;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 用于获取当前的权限配置属于哪种方式的请求
 */
public class PrivilegeAuVerifyAction extends ActionNoSessionCMD{
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        Map map = new HashMap();
        //这种请求用来确定当前用户认证的提供类型
        map.put("uType", String.valueOf(PrivilegeManager.getInstance().getAuthenticationProvider().uType()));
        // The provider is used without a null check, so a null provider ends the request with a
        // NullPointerException.
        ReportletDealWith.dealWithEmbeddedReportlet(req, res, ReportletUtils.createEmbeddedReportlet("/com/fr/web/platform/cpt/au_verify_main.cpt", new ShowWorkBookPolicy.Policy4Form(), map));
    }

    @Override
    public String getCMD() {
        return "pe_au_verify";
    }
}
