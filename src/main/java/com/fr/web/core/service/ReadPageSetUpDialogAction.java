/*
 * Handles page_setup_dialog by filling the pageSetup.html template with the session ID and the
 * requested report index.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReadPageSetUpDialogAction implements ActionCMD {
    
    public String getCMD() {
        return "page_setup_dialog";
    }

    /**
     * 打开页面设置窗口
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        Map map = new HashMap();
        // reportIndex must be present and numeric; otherwise Integer.parseInt throws and the
        // action fails.
        int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
        map.put("sessionID", sessionID);
        map.put("reportIndex", new Integer(reportIndex));
        
        WebUtils.writeOutTemplate("/com/fr/web/core/dialog/pageSetup.html", res, map);
    }

}
