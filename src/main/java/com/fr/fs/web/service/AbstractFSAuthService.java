/*
 * Authentication base for services that run without a session id. It resolves the request's login,
 * and when none is found it logs the user in again from the credentials UserInfo reads, then asks
 * the FS keeper for a privilege vote. A successful re-login replaces the session id, records the
 * user as logged in, and stores the user's privileges and authentication object in the session.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.FSManager;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.auth.AuthenticateResult;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.privilege.auth.FSAuthenticationManager;
import com.fr.fs.privilege.auth.UserNamePassWordFSAuthenticationProvider;
import com.fr.fs.privilege.base.FServicePrivilegeLoaderAdapter;
import com.fr.fs.web.UserInfo;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.web.core.service.NoSessionIDService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class AbstractFSAuthService extends NoSessionIDService {

    /**
     * If the retry after dealCookie still finds no authentication, the null result is still passed
     * to access.
     */
    protected PrivilegeVote getFSVote(HttpServletRequest req, HttpServletResponse res) throws Exception {
        FSAuthentication authentication = FSAuthenticationManager.exAuth4FineServer(req);
        if (authentication == null) {
            //尝试是否是掉线了.
            dealCookie(req, res);
            authentication = FSAuthenticationManager.exAuth4FineServer(req);
        }
        return FSManager.getFSKeeper().access(authentication);
    }

    public static void dealCookie(HttpServletRequest request, HttpServletResponse response) throws Exception {
        UserInfo userInfo = new UserInfo(request);
        dealLoginInfo(request, response, userInfo.getUserName(), userInfo.getPassword());
        userInfo = null;
    }

    /**
     * When authentication fails, this returns false and makes no session changes; dealCookie
     * ignores the result.
     */
    private static boolean dealLoginInfo(HttpServletRequest request, HttpServletResponse response, String name, String password) throws Exception {
        AuthenticateResult result = UserNamePassWordFSAuthenticationProvider.getInstance().authenticate(name, password);
        if (result.success()) {
            FSAuthentication fsAuth = result.getFSAuthentication();
            // An existing session gets a new id, so the id issued before login does not carry over
            // into the logged-in session. A session is created only afterwards, if none exists.
            if (request.getSession(false) != null) {
                request.changeSessionId();
            }
            HttpSession session = request.getSession(true);
            long userId = fsAuth.getUserInfo().getId();
            UserControl.getInstance().login(userId);
            PrivilegeInfoSessionMananger.login(new FServicePrivilegeLoaderAdapter(name, UserControl.getInstance().getAllSRoleNames(userId), UserControl.getInstance().getUserDP(userId)), session, response);
            // The authentication object is stored under fr_fs_auth_key after the privileges are
            // registered, so the session holds both once login succeeds.
            session.setAttribute("fr_fs_auth_key", fsAuth);
            return true;
        }
        return false;
    }
}
