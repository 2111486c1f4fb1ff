/*
 * Supplies a privilege vote that always denies access. When acted on, it stores the request's
 * original URL in the session and redirects the client to the sign-in page.
 */
package com.fr.fs.privilege.base;

import com.fr.base.core.util.TemplateUtils;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.ui.LoginUI;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSPrivilegeVote {

    public static final PrivilegeVote FS_AUTH_ERROR = new PrivilegeVote() {

        @Override
        public boolean isPermitted() {

            return false;
        }

        @Override
        public void action(HttpServletRequest request, HttpServletResponse response) throws Exception {
            // getSession(true) creates a session if none exists, so the original URL can be stored
            // even on a first request.
            request.getSession(true).setAttribute("XXX",WebUtils.getOriginalURL(request));
            jumpToLoginPage(request , response);
        }

        @Override
        public String toString() {

            return "VOTE:FS_AUTH_ERROR";
        }
    };

    private static void jumpToLoginPage(HttpServletRequest request, HttpServletResponse response) throws Exception {
        new LoginUI() {
            @Override
            public String createURL(HttpServletRequest request, HttpServletResponse response) throws Exception {
                StringBuffer buffer = new StringBuffer();
                // The current time in milliseconds is appended as the _ parameter, giving each
                // sign-in URL a distinct query string. The ${servletURL} placeholder is left for
                // TemplateUtils.render to resolve.
                buffer.append("${servletURL}?op=fs_load&cmd=fs_signin&_=");
                buffer.append(System.currentTimeMillis());
                return TemplateUtils.render(buffer.toString());
            }
        }.redirect2LoginUI(request, response);
    }

}
