package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 校验密码: 用当前的认证方式校验用户(参数fr_username, 没有时为会话中登录的用户)
 * 和参数fr_password, 回写true或false. 不改变会话的登录状态.
 */
public class LogVerifyPassWordAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String username = WebUtils.getHTTPRequestParameter(req, "fr_username");
        if (StringUtils.isEmpty(username)) {
            username = PrivilegeInfoSessionMananger.getCurrentUserName(req.getSession(false));
        }
        String password = WebUtils.getHTTPRequestParameter(req, "fr_password");

        boolean valid = false;
        if (StringUtils.isNotEmpty(username)) {
            UsernamePasswordAuthentication au = new UsernamePasswordAuthentication(username, password);
            try {
                valid = PrivilegeManager.getInstance().getAuthenticationProvider().authenticate(au) && au.isAuthenticated();
            } catch (Exception e) {
                FRContext.getLogger().info(e.getMessage());
            }
        }

        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.print(valid);
        writer.flush();
        writer.close();
    }

    public String getCMD() {
        return "ah_verify_pw";
    }
}
