/*
 * Lists every connection name known to the datasource manager for the command
 * get_ac_datasource_name. Each name becomes a JSON object of {value, text} with both fields
 * holding the same name, and the encoded array is printed. No request parameters are read. With no
 * connections configured the response is an empty array.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCGetDataSourceNameAction extends ActionNoSessionCMD{
    public String getCMD() {
        return "get_ac_datasource_name";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        JSONArray dataSourceNames = new JSONArray();
        Iterator<String> datalinks = DatasourceManager.getInstance()
                .getConnectionNameIterator();
        String name;
        JSONObject tmpDs;
        while (datalinks.hasNext()) {
            name = datalinks.next();
            tmpDs = new JSONObject();
            tmpDs.put("value", name).put("text", name);
            dataSourceNames.put(tmpDs);
        }
        WebUtils.printString(res, CodeUtils.jsonEncode(dataSourceNames));
    }
}
