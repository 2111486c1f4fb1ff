/*
 * Logs a user in for command ah_login. It builds an Authentication from session authorities or
 * from fr_username and fr_password, checks it with the configured provider and records the
 * privileges in the HTTP session. It then redirects, returns a JSON url, or writes the success
 * page. Failures are answered with the JSON object resError showError.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.privilege.PlatformUtils;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.FreeAuthentication;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.session.BasePrivilegeLoaderAdapter;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** 
 * 登录.
 */
public class LoginAction extends ActionNoSessionCMD {

	/**
	 * actionCMD
	 * @param req HttpServletRequest
	 * @param res HttpServletResponse
	 */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        AuthenticationProvider auth = PrivilegeManager.getInstance().getAuthenticationProvider();
        Authentication au = null;
        PrintWriter writer = WebUtils.createPrintWriter(res);
        JSONObject jo = new JSONObject();
        HttpSession session = req.getSession(true);
        
        //按照授权定义的类自定义获取sessionUser权限，用于单点登录
        Authority[] auths = PlatformUtils.createSessionAuthorities(req, res);

        if (auths.length > 0) {
        	// 当会话中带有user信息时的自定义模式
        	au = new FreeAuthentication(auths);
        } else {
        	//进行基本的用户认证处理
        	String username = WebUtils.getHTTPRequestParameter(req, "fr_username");
            String password = WebUtils.getHTTPRequestParameter(req, "fr_password");
            // Only an empty or null username selects free access. A username with a null password
            // still goes to UsernamePasswordAuthentication.
            if (StringUtils.isEmpty(username)) {
            	 // 未提供用户名时使用免认证
            	au = new FreeAuthentication();
            }else{
            	au = new UsernamePasswordAuthentication(username, password);
            }
        }

        try {
            // A false result writes showError and returns before any session state is set.
            if (!auth.authenticate(au)) {
                jo.put("resError", "showError");
                writer.print(jo);
                writer.flush();
                writer.close();
                return;
            }
        } catch (Exception e) {
            // Provider exceptions become the showError response only when the request has a
            // non-empty showError parameter. Otherwise they propagate to the caller.
            if (StringUtils.isNotEmpty(WebUtils.getHTTPRequestParameter(req, "showError"))) {
                jo.put("resError", "showError");
                writer.print(jo);
                writer.flush();
                writer.close();
                return;
            } else {
                throw e;
            }
        }

        Authority[] authoritys = au.getAuthorities();

        BasePrivilegeLoaderAdapter bpla = new BasePrivilegeLoaderAdapter(((String) au.getPrincipal()), //name 
        		PlatformUtils.obtainAuthority(authoritys));//需要把Authority转成Long的权限（就是角色）

        PrivilegeInfoSessionMananger.login(bpla, session, res);
        session.setAttribute("fr_authentication_key", au);
        session.setAttribute("fr_isroot", au.isRoot());
        //重定向路径
        //前台页面需要有渲染，如果重定向路径为中文，需要进行编码
        String forward = CodeUtils.cjkEncode(WebUtils.getHTTPRequestParameter(req, "fr_from"));
        // fr_from is encoded with cjkEncode before the check. A target on another host is dropped,
        // and the flow continues as if no fr_from had been given.
        if (StringUtils.isNotBlank(forward) && !isLocalForward(req, forward)) {
            forward = "";
        }
        //登录来源是平台页面或者空，并且配置了自定义重定向的路径
        if ((StringUtils.isBlank(forward) || forward.equals(new StringBuffer().append(req.getRequestURL().toString()).append("?op=fr_platform").toString())) && StringUtils.isNotEmpty(PrivilegeManager.getInstance().getForwardUrl())) {
            //非root并且配置了统一的重定向路径的话，返回错误信息
        	if (!au.isRoot()) {
                // This branch runs when a unified forward URL is configured and the target was
                // empty or the platform page. Non-root users get showError here, after the session
                // login above.
                jo.put("resError", "showError");
                writer.print(jo);
                writer.flush();
                writer.close();
                return;            	
            }
            forward = TemplateUtils.render(PrivilegeManager.getInstance().getForwardUrl());
        }
        //需要进行重定向转换的话...
        if (StringUtils.isNotBlank(forward)) {
            //告知前台走自定义重定向，不要采用java的方式
            if ("false".equals(WebUtils.getHTTPRequestParameter(req, "__redirect__"))) {
                // With __redirect__=false, the target is returned as JSON for the client to
                // navigate to. Any other value, or no value, makes the server send a redirect.
                jo.put("url", forward);//url是要跳转的路径   
                writer.print(jo);
                writer.flush();
                writer.close();
            } else {
                //使用重定向的方式
                res.sendRedirect(forward);
            }
        } else {
            //如果没有重定向路径的话返回模版
            //先进行页面渲染后再返回登录成功的前台页面
            WebUtils.writeOutTemplate("/com/fr/web/platform/html/loginSuc.html", res, Collections.emptyMap());
        }
    }

    static boolean isLocalForward(HttpServletRequest req, String forward) {
        // Characters 0x00 to 0x20 are removed and backslashes become slashes, so a value like
        // \\host/x is parsed as //host/x.
        String f = forward.replaceAll("[\\x00-\\x20]", "").replace('\\', '/');
        // Finds a colon inside the first segment before any slash, question mark or hash. For /a:b
        // the first segment is empty, so colon is -1.
        int colon = f.split("[/?#]", 2)[0].indexOf(':');
        String rest = colon >= 0 ? f.substring(colon + 1) : f;
        if (!rest.startsWith("//")) {
            // Without a leading //, the target is local only when it has no scheme:
            // /ReportServer?op=x passes and mailto:x fails.
            return colon < 0;
        }
        String host = rest.substring(2).split("[/?#]", 2)[0];
        host = host.substring(host.lastIndexOf('@') + 1);
        int portColon = host.lastIndexOf(':');
        if (portColon > host.lastIndexOf(']')) {
            host = host.substring(0, portColon);
        }
        return host.equalsIgnoreCase(req.getServerName());
    }

    /**
     * 返回命令字符串.
     * @return 命令字符串
     */
    public String getCMD() {
        return "ah_login";
    }
}
