/*
 * Handles the "login" command. It authenticates the fsusername and fspassword parameters. On
 * success it starts an authenticated session, records the user's login with UserControl, registers
 * role names and data privileges with PrivilegeInfoSessionMananger, and sets browser cookies. It
 * answers with JSON holding either the URL to go to next or a fail flag.
 */
package com.fr.fs.web.service;

import com.fr.base.core.util.TemplateUtils;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.auth.AuthenticateResult;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.privilege.auth.UserNamePassWordFSAuthenticationProvider;
import com.fr.fs.privilege.base.FServicePrivilegeLoaderAdapter;
import com.fr.fs.web.UserInfo;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class FSLoadLoginAction extends ActionNoSessionCMD {

    public FSLoadLoginAction() {

    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String userName= WebUtils.getHTTPRequestParameter(req, "fsusername");
        String password= WebUtils.getHTTPRequestParameter(req, "fspassword");
        
        PrintWriter writer = WebUtils.createPrintWriter(res);
        if(dealLoginInfo(req, res, userName, password)){
        	// Boolean.valueOf yields true only for the text "true" in any case. A missing or other
        	// fsremember value means false.
        	boolean remember = Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "fsremember")).booleanValue();
            UserInfo userInfo = new UserInfo(userName, password, remember);
            userInfo.dealBrowserCookies(res);
            
            // The session already exists after a successful dealLoginInfo, so getSession(true)
            // returns that same session here.
            Object obj = req.getSession(true).getAttribute("XXX");
            String url;
            
            // With no stored target, the URL is the rendered servlet URL with op=fs. With a stored
            // target, its string form gets "&_=" and the timestamp appended, so it is expected to
            // already carry a query string. Both use the current time in milliseconds as the "_"
            // value, for example "...?op=fs&_=1700000000000".
            if(obj == null){
	            url = TemplateUtils.render(new StringBuffer().append("${servletURL}?op=fs&_=").append(System.currentTimeMillis()).toString());
            }else{
            	url = new StringBuffer().append(obj.toString()).append("&_=").append(System.currentTimeMillis()).toString();
            }
            // The response body has the form {"url" : "<url>"}, built by string concatenation.
            writer.print(new StringBuffer().append("{\"url\" : \"").append(url).append("\"}").toString());
        }else{
        	// A failed authentication returns only this flag. No session, cookie or UserControl
        	// state is touched.
        	writer.print("{\"fail\" : true}");
        }
        writer.flush();
        writer.close();
    }

    public String getCMD() {
        return "login";
    }
    
    /**
     * Returns false and changes nothing when authentication fails. On success, the session setup
     * below must finish before the caller reads the session.
     */
    private boolean dealLoginInfo(HttpServletRequest req, HttpServletResponse res, String userName, String password) throws Exception{
    	AuthenticateResult authenticateResult = UserNamePassWordFSAuthenticationProvider.getInstance().authenticate(userName, password);
    	if(authenticateResult.success()){
    		FSAuthentication fsAuthentication = authenticateResult.getFSAuthentication();
		    // An existing session gets a new id before the authentication object is stored, so the
		    // id the client held before login no longer points at the authenticated session.
		    if(req.getSession(false) != null){
		        req.changeSessionId();
		    }
		    HttpSession session = req.getSession(true);
            // The logout action reads and removes this key, so both sides must use the same name.
            session.setAttribute("fr_fs_auth_key", fsAuthentication);
            long userID = fsAuthentication.getUserInfo().getId();
            
            UserControl.getInstance().login(userID);
            
            //登录后需要保存SRoleName和用户的数据权限
            PrivilegeInfoSessionMananger.login(new FServicePrivilegeLoaderAdapter(userName, 
            		UserControl.getInstance().getAllSRoleNames(userID), UserControl.getInstance().getUserDP(userID)),          		
            		session, res);
            
            return true;
    	}
    	
    	return false;
    }
}
