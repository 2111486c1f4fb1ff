/*
 * Serves the console's data connection page. With no action parameter it renders the embedded
 * connection form template. With an action, it first runs a platform access check and, only if
 * that permits, either updates a named JDBC connection in place (driver, URL, user, password and
 * charsets from request parameters) or removes a connection by name from the shared
 * DatasourceManager.
 */
package com.fr.web.core.service;

import com.fr.base.StringUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.cache.ReportletUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConsoleConnectionAction extends ActionNoSessionCMD {
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {

        String action = WebUtils.getHTTPRequestParameter(req, "action");
        // A missing or blank action means a plain page view, so the form is shown without any
        // privilege check.
        if (StringUtils.isBlank(action)) {
            ReportletDealWith.dealWithEmbeddedReportlet(req, res,
                    ReportletUtils.createEmbeddedReportlet("/com/fr/web/console/JDBCDatabaseConnection.cpt", new ShowWorkBookPolicy.Policy4Form()));
        } else {
            // Only the system manager changes or removes a connection, as in the platform (fr_pm).
            PrivilegeVote vote = PlatformService.access(req);
            // The vote acts on the request and response before being read; a refused request
            // returns here with nothing changed.
            vote.action(req, res);
            if (!vote.isPermitted()) {
                return;
            }
            DatasourceManager cm = DatasourceManager.getInstance();
            if ("column_modify".equals(action)) {
                String name = WebUtils.getHTTPRequestParameter(req, "Name");

                Connection con = cm.getConnection(name);
                // A null or non-JDBC connection fails this instanceof test, so the modify request
                // then changes nothing.
                if ((con instanceof JDBCDatabaseConnection)) {
                    JDBCDatabaseConnection jdc = (JDBCDatabaseConnection) con;
                    jdc.setDriver(WebUtils.getHTTPRequestParameter(req, "Driver"));
                    jdc.setURL(WebUtils.getHTTPRequestParameter(req, "URL"));
                    jdc.setUser(WebUtils.getHTTPRequestParameter(req, "User"));
                    jdc.setPassword(WebUtils.getHTTPRequestParameter(req, "Password"));
                    jdc.setNewCharsetName(WebUtils.getHTTPRequestParameter(req, "newCharsetName"));
                    jdc.setOriginalCharsetName(WebUtils.getHTTPRequestParameter(req, "originalCharsetName"));
                }

            } else if ("column_delete".equals(action)) {
                String name = WebUtils.getHTTPRequestParameter(req, "Name");
                // Removal goes by name alone, with no check here that the connection exists.
                cm.removeConnection(name);

            } else if ("add".equals(action)) {
            }
        }
    }

    /**
     * The command key this action answers to.
     */
    public String getCMD() {
        return "c_connection";
    }
}
