/*
 * Answers "gs_tabledata_column" with a JSON array of {text, value} pairs, both set to a column
 * name, for the table data named by the "name" parameter. A name that DatasourceManager does not
 * know, or a null data model, gives "[]".
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.data.DataModel;
import com.fr.data.TableData;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 獲取數據集裡面的列.
 * 
 */
public class GeneralServerTableDataColumnAction extends ActionNoSessionCMD{

    /**
     * 處理請求
     * 
     * @param req 請求
     * @param res 響應
     * @throws Exception 請求出錯
     */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
    	String name = WebUtils.getHTTPRequestParameter(req, "name");
        DatasourceManager rreProvider = DatasourceManager.getInstance();
        TableData tdata = rreProvider.getTableData(name);
        JSONArray items = new JSONArray();
        
        // A data model is built with a null argument only to read column names; the rows are never
        // touched.
        DataModel dm = tdata == null ? null : tdata.createDataModel(null);
        // A zero count when there is no model makes the loop skip, so dm is never dereferenced
        // while null.
        int colCount = dm == null ? 0 : dm.getColumnCount();
        for (int i = 0; i < colCount; i++) {
        	String n = dm.getColumnName(i);
			items.put(new JSONObject().put("text", n).put("value", n));
        }
        // The model is released once its column names have been read.
        if (dm != null) {
        	dm.release();
        }
        
    	PrintWriter writer = WebUtils.createPrintWriter(res);
    	items.write(writer);
    	
    	writer.flush();
    	writer.close();
    }

    public String getCMD() {
        return "gs_tabledata_column";
    }
}
