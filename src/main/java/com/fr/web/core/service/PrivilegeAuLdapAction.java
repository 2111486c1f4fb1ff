/*
 * Shows the form for configuring LDAP authentication. If the current provider is an LDAP provider,
 * its eight settings go into the context of the embedded au_ldap form template. With any other
 * provider the context stays empty and the form opens blank.
 */
package com.fr.web.core.service;

import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.ldap.LDAPAuthenticationProvider;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * LDAP方式连接
 * 
 */
public class PrivilegeAuLdapAction extends ActionNoSessionCMD {
    public PrivilegeAuLdapAction() {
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
                "/com/fr/web/platform/cpt/au_ldap.cpt",
                new ShowWorkBookPolicy.Policy4Form(), context));
    }

    /**
     * 执行命令
     * return 此服务要执行的命令
     */
    public String getCMD() {
        return "au_ldap";
    }

    private Map prepare(final HttpServletRequest req, final HttpServletResponse res) {
        final Map context = new HashMap();
        AuthenticationProvider authentication = PrivilegeManager.getInstance().getAuthenticationProvider();
         // Only an LDAP provider fills the context; any other provider leaves all eight keys out.
         if(authentication instanceof LDAPAuthenticationProvider){
             LDAPAuthenticationProvider ldapAuthentication = (LDAPAuthenticationProvider) authentication;
             // The keys mirror the parameter names the LDAP save action reads back. For example,
             // suffix holds the principal suffix, authen the authentication setting, and context
             // the context factory.
             context.put("url",ldapAuthentication.getUrl());
             context.put("searchBase",ldapAuthentication.getSearchBase());
             context.put("suffix",ldapAuthentication.getPrincipalSuffix());
             context.put("sysUser",ldapAuthentication.getSystemUsername());
             context.put("sysPassword",ldapAuthentication.getSystemPassword());
             context.put("authen",ldapAuthentication.getAuthentication());
             context.put("context",ldapAuthentication.getContextFactory());
             context.put("referral",ldapAuthentication.getReferral());
         }

        return context;
    }
}
