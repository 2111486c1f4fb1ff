/*
 * Returns the column names of a stored ad hoc view as a JSON array of strings for the command
 * view_ac_list. The viewname parameter looks up the ADHOCTableData, and a data model is built from
 * it. Its columns are read in order, and the model is released before printing.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.file.DatasourceManager;
import com.fr.data.DataModel;
import com.fr.data.impl.ADHOCTableData;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ADHOCGetViewListAction extends ActionNoSessionCMD{

    public void actionCMD(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        
        String viewName = WebUtils.getHTTPRequestParameter(req, "viewname");      
        // The cast requires the entry stored under viewname to be an ADHOCTableData.
        ADHOCTableData tabledata = (ADHOCTableData) DatasourceManager.getInstance().getADHOC(viewName);
        JSONArray jsonArray = new JSONArray();
        DataModel tm = tabledata.createDataModel(null);
        int len = tm.getColumnCount();
        for(int i = 0; i < len; i++) {
            jsonArray.put(tm.getColumnName(i));
        }
        tm.release();
        WebUtils.printString(res, CodeUtils.jsonEncode(jsonArray));
    }

    public String getCMD() {
        return "view_ac_list";
    }

}
