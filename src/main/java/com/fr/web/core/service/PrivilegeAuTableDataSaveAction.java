/*
 * Saves database-backed authentication settings. It builds a new DAO provider whose user config
 * and role config are filled from the up_ and ur_ request parameters, plus a class-based password
 * validator when pd_class is given. It then installs the provider on the privilege manager and
 * writes the manager out through the current environment. Finally it replies with the localized
 * saved message.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.dao.ClassPasswordValidator;
import com.fr.privilege.providers.dao.DaoAuthenticationProvider;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 从数据库方式连接的保存
 * 
 */
public class PrivilegeAuTableDataSaveAction extends ActionNoSessionCMD {
    public PrivilegeAuTableDataSaveAction() {
        super();
    }

    /**
     * 执行web请求
     * param req
     * param res
     * @throws exception
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        resetPrivilegeManager(req, res);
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
        return "au_tabledata_save";
    }

    /**
     * Public, so a caller can swap in the provider without the write and reply that actionCMD
     * adds.
     */
    public void resetPrivilegeManager(HttpServletRequest req, HttpServletResponse res) {
        AuthenticationProvider authentication = get(req, res);
        PrivilegeManager.getInstance().setAuthenticationProvider(authentication);
    }

    private AuthenticationProvider get(final HttpServletRequest req, final HttpServletResponse res) {
        DaoAuthenticationProvider authenticationProvider = new DaoAuthenticationProvider();
        try {
            DaoAuthenticationProvider.UserConfig configUser = new DaoAuthenticationProvider.UserConfig();
            // Each config is attached to the provider before its fields are filled. If a later
            // parameter read throws, the provider still carries that config with the fields set so
            // far.
            authenticationProvider.setUserConfig(configUser);
            configUser.tableDataName = WebUtils.getHTTPRequestParameter(req,"up_tabledata");
            configUser.usernameField = WebUtils.getHTTPRequestParameter(req, "up_user");
            configUser.authenticationField = WebUtils.getHTTPRequestParameter(req, "up_password");

            DaoAuthenticationProvider.RoleConfig configRole = new DaoAuthenticationProvider.RoleConfig();
            authenticationProvider.setRoleConfig(configRole);
            configRole.tableDataName = WebUtils.getHTTPRequestParameter(req, "ur_tabledata");
            configRole.usernameField = WebUtils.getHTTPRequestParameter(req, "ur_user");
            configRole.authenticationField = WebUtils.getHTTPRequestParameter(req, "ur_role");
            String pdClass = WebUtils.getHTTPRequestParameter(req,"pd_class");
            // A null, empty or whitespace-only pd_class leaves the password validator unset. For
            // example, "  " trims to length 0 and is skipped.
            if (pdClass != null && pdClass.trim().length() > 0) {
                ClassPasswordValidator  passwordDecoder = new ClassPasswordValidator();
                passwordDecoder.setClassName(pdClass);
                authenticationProvider.setPasswordValidator(passwordDecoder);
            }
        } catch (Exception e) {
            // Any failure is logged, and the partly filled provider is still returned, installed
            // and saved.
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return authenticationProvider;
    }
}
