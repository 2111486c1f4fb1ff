/*
 * Saves the login option posted from the login-option page. It installs either an embedded or a
 * custom login UI on the PrivilegeManager singleton, persists the manager through the current
 * environment, and answers with a localized success message.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.ui.CustomLogin;
import com.fr.privilege.ui.EmbeddedLogin;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限选项保存
 */
public class PrivilegeLoginOptionSaveAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "pe_login_option_save";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        boolean useEmb = Boolean.parseBoolean(WebUtils.getHTTPRequestParameter(req, "useEmb"));
        String customUrl = WebUtils.getHTTPRequestParameter(req, "customUrl");
        PrivilegeManager pm = PrivilegeManager.getInstance();
        // A blank customUrl falls back to the embedded login even when useEmb is false, so a
        // CustomLogin never gets an empty path. A missing useEmb, or any value other than a
        // case-insensitive true, parses as false.
        if(useEmb || StringUtils.isBlank(customUrl)){
            pm.setUi(new EmbeddedLogin());
        } else{
            CustomLogin cl = new CustomLogin();
            cl.setLoginPath(customUrl);
            pm.setUi(cl);
        }
        FRContext.getCurrentEnv().writeResource(pm);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print(Inter.getLocText("Saved_successfully"));
        writer.flush();
        writer.close();
    }

}
