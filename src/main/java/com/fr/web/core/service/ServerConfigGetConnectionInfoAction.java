/*
 * Handles "sc_getconnectioninfo" by listing the named data connections that are JDBC connections.
 * Each one appears in a JSON array as its name, driver, URL and user, next to the shared version
 * stamp the save commands check. Connections of any other type are left out of the array.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取数据库连接配置信息.
 */
public class ServerConfigGetConnectionInfoAction extends ActionNoSessionCMD {

    /**
     * 命令cmd
     *
     * @return cmd
     */
    public String getCMD() {
        return "sc_getconnectioninfo";
    }

    /**
     * 执行
     *
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        JSONObject json = new JSONObject();
        PrintWriter writer = WebUtils.createPrintWriter(res);
        //服务器版本
        long platform_id = -1;
        // Same rule as the other read commands: -1 is replaced by the current time, and any other
        // stamp is kept.
        if (ServerConfigService.PLATFORM_VERSIONID == platform_id) {
            ServerConfigService.PLATFORM_VERSIONID = new Date().getTime();
        }
        json.put("fr_platform_version", ServerConfigService.PLATFORM_VERSIONID);
        
        Iterator dsIt = DatasourceManager.getInstance().getConnectionNameIterator();
        JSONArray jsonArray = new JSONArray();
        while (dsIt.hasNext()) {
            String name = (String) dsIt.next();
            // Each name is looked up again through the manager. A name with no connection yields
            // null, fails the instanceof test and is skipped.
            Connection conn = DatasourceManager.getInstance().getConnection(name);
            if (conn instanceof JDBCDatabaseConnection) {

                JSONObject conJson = new JSONObject();
                conJson.put("name", name);
                conJson.put("driver", ((JDBCDatabaseConnection) conn).getDriver());
                conJson.put("url", ((JDBCDatabaseConnection) conn).getURL());
                conJson.put("user", ((JDBCDatabaseConnection) conn).getUser());
                // The password is always sent as an empty string, never the stored value.
                conJson.put("password", "");
                jsonArray.put(conJson);
            }
        }
        json.put("connection", jsonArray);
        //返回
        writer.print(json);
        writer.flush();
        writer.close();
    }

}
