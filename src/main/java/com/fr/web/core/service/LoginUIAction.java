/*
 * Shows the login screen for command ah_loginui. When the request already carries an authenticated
 * user, it instead sends the user to a local fr_from target, the configured forward URL or an info
 * page.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.file.LoginboardManager;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.web.WebletFactory;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * 统一的登录界面.
 */
public class LoginUIAction extends ActionNoSessionCMD {

	/**
	 * actionCMD
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        Authentication au = AuthenticationFactory.exAuth4CommonAccess(req);
        //用户已经登录成功
        if (au != null && au.isAuthenticated()) {
        	//校验重定向地址、首选权限定义中统一的重定向路径、平台模版
        	String redirectURL = WebUtils.getHTTPRequestParameter(req, "fr_from");
            // fr_from is checked with LoginAction.isLocalForward on its raw value and encoded with
            // cjkEncode only when redirecting. A target on another host falls through to the
            // configured forward URL.
            if (StringUtils.isNotEmpty(redirectURL) && LoginAction.isLocalForward(req, redirectURL)) {
                res.sendRedirect(CodeUtils.cjkEncode(redirectURL));
            } else if (StringUtils.isNotEmpty(PrivilegeManager.getInstance().getForwardUrl())) {
                // The configured forward URL goes through TemplateUtils.render before the
                // redirect.
                res.sendRedirect(TemplateUtils.render(PrivilegeManager.getInstance().getForwardUrl()));
            } else {
                Map parameterMap = new HashMap();
                // A principal named user1 produces the text user1 has Logged! for the info
                // template.
                parameterMap.put("fr_info", new StringBuffer().append(au.getPrincipal()).append(" has Logged!").toString());
                WebUtils.writeOutTemplate("/com/fr/web/platform/html/info.html", res, parameterMap);
            }
        } else {
        	//未登录成功，则按照嵌入组件的方式显示登录界面
            FormletDealWith.dealWithFormlet(req, res, WebletFactory.createEmbeddedWeblet("/com/fr/privilege/ui/登录.form", LoginboardManager.getInstance().getLoginboardMap()));
        }
    }

    /**
     * 返回命令字符串.
     * @return 命令字符串
     */
    public String getCMD() {
        return "ah_loginui";
    }
}
