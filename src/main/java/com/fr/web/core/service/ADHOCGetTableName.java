/*
 * Lists the tables of one named connection for the command ac_table_name. The datalink parameter
 * picks the connection from the datasource manager, and the current environment fetches that
 * connection's procedures of type TABLE. Each name becomes a {text, value} pair. A missing or
 * empty datalink skips the lookup and prints an empty array.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.Connection;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCGetTableName extends ActionNoSessionCMD{

    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        String datalinkName = WebUtils.getHTTPRequestParameter(req, "datalink");
        JSONArray tablenames = new JSONArray();
        
        if(StringUtils.isNotEmpty(datalinkName)) {
            Connection conn = DatasourceManager.getInstance().getConnection(datalinkName);
            TableProcedure[] tablePros = FRContext.getCurrentEnv().getTableProcedure(conn, "TABLE", null);
            int len = tablePros.length;
            for(int i = 0; i < len; i++) {
                // Only the name of each TableProcedure is sent, and text and value are the same
                // string.
                tablenames.put(new JSONObject().put("text", tablePros[i].getName()).put("value", 
                        tablePros[i].getName()));
            }
        }
        
        WebUtils.printString(res, CodeUtils.jsonEncode(tablenames));
    }

    public String getCMD() {
        return "ac_table_name";
    }

}
