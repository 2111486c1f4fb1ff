/*
 * Answers "gs_show_availablefont" with a JSON array holding the font family names from
 * Utils.getAvailableFontFamilyNames4Report, in the order that method returns them.
 */
package com.fr.web.core.service;

import com.fr.base.core.json.JSONArray;
import com.fr.util.Utils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 提供可用的字型名稱列表
 * 
 */
public class GeneralServerShowAvailableFontsAction extends ActionNoSessionCMD {
	
    /**
     * 處理請求
     * 
     * @param req 請求
     * @param res 響應
     * @throws Exception 請求出錯
     */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // Arrays.asList lets the name array be handed to the JSONArray constructor as a
        // collection.
        writer.print(new JSONArray(Arrays.asList(Utils.getAvailableFontFamilyNames4Report())));
        
        writer.flush();
        writer.close();
    }

    public String getCMD() {
        return "gs_show_availablefont";
    }
}
