/*
 * Saves LDAP authentication settings. It builds a new LDAP provider from eight request parameters
 * and installs it on the privilege manager. It then writes the privilege manager out through the
 * current environment and replies with the localized saved message. The previous provider is
 * replaced whatever its type was.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.ldap.LDAPAuthenticationProvider;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * LDAP方式连接的保存
 * 
 */
public class PrivilegeAuLadpSaveAction extends ActionNoSessionCMD {
    public PrivilegeAuLadpSaveAction() {
        super();
    }

    /**
     * 执行web请求
     * param req
     * param res
     * @throws exception
     */
    public void actionCMD(final HttpServletRequest req, final HttpServletResponse res) throws Exception {
        resetPrivilegeManager(req, res);
        // The write comes after the provider swap, so the stored privilege manager carries the new
        // LDAP settings.
        FRContext.getCurrentEnv().writeResource(PrivilegeManager.getInstance());
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print(Inter.getLocText("Saved_successfully"));
        writer.flush();
        writer.close();
    }

    /**
     * 执行命令
     * return 此服务要执行的命令
     */
    public String getCMD() {
        return "au_ldap_save";
    }

    private void resetPrivilegeManager(final HttpServletRequest req, final HttpServletResponse res) {
        AuthenticationProvider authentication = get(req, res);
        PrivilegeManager.getInstance().setAuthenticationProvider(authentication);
    }

    private AuthenticationProvider get(final HttpServletRequest req, final HttpServletResponse res) {
        LDAPAuthenticationProvider authenticationProvider = new LDAPAuthenticationProvider();

        // All eight setters share one try block, so a failure on any parameter stops the rest.
        // Fields set before the failure are kept, the others keep their defaults, and the provider
        // is still installed and saved.
        try {
            // The parameter names match the keys the LDAP form action puts in its context. For
            // example, suffix feeds the principal suffix and authen feeds the authentication
            // setting.
            authenticationProvider.setUrl(WebUtils.getHTTPRequestParameter(req, "url"));
            authenticationProvider.setSearchBase(WebUtils.getHTTPRequestParameter(req, "searchBase"));
            authenticationProvider.setPrincipalSuffix(WebUtils.getHTTPRequestParameter(req, "suffix"));
            authenticationProvider.setSystemUsername(WebUtils.getHTTPRequestParameter(req, "sysUser"));
            authenticationProvider.setSystemPassword(WebUtils.getHTTPRequestParameter(req, "sysPassword"));
            authenticationProvider.setAuthentication(WebUtils.getHTTPRequestParameter(req, "authen"));
            authenticationProvider.setContextFactory(WebUtils.getHTTPRequestParameter(req, "context"));
            authenticationProvider.setReferral(WebUtils.getHTTPRequestParameter(req, "referral"));
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return authenticationProvider;
    }
}
