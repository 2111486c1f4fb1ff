/*
 * Answers "gs_tabledata_name" with a JSON array containing one {text, value} pair, both equal to
 * the name, for every table data name that DatasourceManager's iterator yields, in iteration
 * order.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.DatasourceManager;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 獲取數據集名字.
 * 
 */
public class GeneralServerTableDataNameAction extends ActionNoSessionCMD {

    /**
     * 處理請求
     * 
     * @param req 請求
     * @param res 響應
     * @throws Exception 請求出錯
     */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        JSONArray items = new JSONArray();        
        
        DatasourceManager rreProvider = DatasourceManager.getInstance();
        Iterator tdnit = rreProvider.getTableDataNameIterator();
        while (tdnit.hasNext()) {
        	// The cast requires every element of the iterator to be a String.
        	String name = (String)tdnit.next();
        	items.put(new JSONObject().put("text", name).put("value", name));
        }
        
    	PrintWriter writer = WebUtils.createPrintWriter(res);
    	items.write(writer);
    	
    	writer.flush();
    	writer.close();
    }

    public String getCMD() {
        return "gs_tabledata_name";
    }
}
