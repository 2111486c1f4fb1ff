/*
 * Shows the form for database-backed authentication. When the current provider is a DAO provider,
 * its user-table settings and role-table settings go into the context of the embedded au_tabledata
 * form. If that provider uses a class-based password validator, the validator's class name goes in
 * too. Any other provider leaves the context empty.
 */
package com.fr.web.core.service;

import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.providers.dao.ClassPasswordValidator;
import com.fr.privilege.providers.dao.DaoAuthenticationProvider;
import com.fr.privilege.providers.dao.PasswordValidator;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 从数据库方式连接
 * 
 */
public class PrivilegeAuTableDataAction extends ActionNoSessionCMD {
    public PrivilegeAuTableDataAction() {
        super();
    }

    /**
     * 执行命令
     * return 此服务要执行的命令
     */
    public String getCMD() {
        return "au_tabledata";
    }

    /**
     * 执行web请求
     * param req
     * param res
     * @throws exception
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        Map context = this.prepare(req, res);
        ReportletDealWith.dealWithEmbeddedReportlet(req, res, ReportletUtils.createEmbeddedReportlet(
                "/com/fr/web/platform/cpt/au_tabledata.cpt",
                new ShowWorkBookPolicy.Policy4Form(), context));
    }

    /**
     * Protected, so a subclass can supply its own context.
     */
    protected Map prepare(final HttpServletRequest req, final HttpServletResponse res) {
        final Map context = new HashMap();
        AuthenticationProvider authentication = PrivilegeManager.getInstance().getAuthenticationProvider();
        if(authentication instanceof DaoAuthenticationProvider){
            DaoAuthenticationProvider daoAuthentication = (DaoAuthenticationProvider) authentication;
            DaoAuthenticationProvider.UserConfig configUser = daoAuthentication.getUserConfig();
            // The up_ keys describe the user/password table: the table data name, the user field
            // and the password field.
            context.put("up_tabledata", configUser.tableDataName);
            context.put("up_user", configUser.usernameField);
            context.put("up_password", configUser.authenticationField);

            DaoAuthenticationProvider.RoleConfig configRole = daoAuthentication.getRoleConfig();
            // The ur_ keys describe the user/role table. The role column comes from the role
            // config's authenticationField.
            context.put("ur_tabledata", configRole.tableDataName);
            context.put("ur_user", configRole.usernameField);
            context.put("ur_role", configRole.authenticationField);
            PasswordValidator  passwordDecoder = daoAuthentication.getPasswordValidator();
            // pd_class is set only for a class-based validator; any other validator type leaves it
            // out.
            if(passwordDecoder instanceof ClassPasswordValidator){
                context.put("pd_class",((ClassPasswordValidator)passwordDecoder).getClassName());
            }
        }
        return context;
    }


}
