/*
 * Builds a two-level tree for the command ac_table_produces. For the connection named by datalink
 * it asks DataUtils for tables, then views, then procedures, and emits one parent node per type
 * with that type's items as ChildNodes. Parent labels join the connection name and a localized
 * type label, using the request locale or the context locale when the request has none. A failure
 * on one type is logged and that node is left out, while the other types still appear. An empty
 * datalink gives an empty array.
 */
package com.fr.web.core.service;

import com.fr.base.BrowserInter;
import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.Connection;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCGetTableProducesAction extends ActionNoSessionCMD{

    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        // The index into this array drives both the label chosen in the switch below and the
        // parent id, so its order must match the switch cases.
        String[] types = {"TABLE", "VIEW", "PROCEDURE"};
        String datalinkName = WebUtils.getHTTPRequestParameter(req, "datalink");
        JSONArray produces = new JSONArray();
        
        Locale l = req.getLocale();
        if(l == null){
        	l = FRContext.getLocale();
        }
        
        if(StringUtils.isNotEmpty(datalinkName)) {
            Connection connection = DatasourceManager.getInstance().getConnection(datalinkName);
            
            JSONArray procedureArray;
            // Child ids run across all three types rather than restarting. For example, two tables
            // and one view give ids 1, 2 and 3, so each leaf id is unique in the tree.
            int childId = 0;
            for(int i = 0; i < types.length; i++) {
                try {
                TableProcedure[] tmpTablePros = DataUtils.getTables(connection, types[i], 
                        null, false);
                procedureArray = new JSONArray();
                int len = tmpTablePros.length;
                for(int j = 0; j < len; j++) {
                    procedureArray.put(new JSONObject().put("text", 
                            tmpTablePros[j].getName()).put("id", 
                            ++childId).put("complete", true));
                }
                String propType = "SQL-Table";
                switch(i) {
                    case 0: {
                        propType = "SQL-Table";
                        break;
                    }
                    case 1: {
                        propType = "SQL-View";
                        break;
                    }
                    case 2:{
                        propType = "SQL-Procedure";
                    }
                }
                // Parent ids are i - 3, giving -3, -2 and -1, which keeps them apart from the
                // positive child ids. Only the table node starts expanded.
                produces.put(new JSONObject().put("id", (i - 3)).put("text", 
                        (new StringBuffer()).append(datalinkName).append("-").append(BrowserInter.getLocText(propType, l)).toString()).put("ChildNodes",  procedureArray)
                        .put("isexpand", i == 0).put("hasChildren", true));
                } catch(Exception e) {
                    
                    FRContext.getLogger().error(e.getMessage(),e);
                    
                }
                
            }
        }
        
        WebUtils.printString(res, CodeUtils.jsonEncode(produces));
    }

    public String getCMD() {
        return "ac_table_produces";
    }

}
