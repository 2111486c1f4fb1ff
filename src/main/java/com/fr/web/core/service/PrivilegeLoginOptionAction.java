/*
 * Renders the login-option page for the pe_login_option command. It reads the current forward URL
 * and login UI from the PrivilegeManager singleton and passes them as parameters to the
 * login_option_main.cpt form template.
 */
package com.fr.web.core.service;

import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.ui.CustomLogin;
import com.fr.privilege.ui.EmbeddedLogin;
import com.fr.privilege.ui.LoginUI;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限选项
 */
public class PrivilegeLoginOptionAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        Map parameter = new HashMap();
        parameter.put("forwardUrl", PrivilegeManager.getInstance().getForwardUrl());
        LoginUI currUI = PrivilegeManager.getInstance().getUi();
        // True only when the configured UI is an EmbeddedLogin; a null UI gives false.
        parameter.put("useEmb", currUI instanceof EmbeddedLogin);
        // Any UI that is not a CustomLogin gives an empty string, so the template always receives
        // a customUrl value.
        parameter.put("customUrl", currUI instanceof CustomLogin ? ((CustomLogin) currUI).getLoginPath() : "");
        ReportletDealWith.dealWithEmbeddedReportlet(req, res,
                ReportletUtils.createEmbeddedReportlet("/com/fr/web/platform/cpt/login_option_main.cpt",
                new ShowWorkBookPolicy.Policy4Form(), parameter));
    }

    public String getCMD() {
        return "pe_login_option";
    }
}
