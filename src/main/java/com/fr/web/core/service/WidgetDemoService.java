/*
 * Serves a fixed demo page for the "wd" command without needing a session, ignoring execClass and
 * rendering the bundled demo.html template into the response through WebUtils.dealWithTemplate.
 */
package com.fr.web.core.service;

import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WidgetDemoService extends NoSessionIDService {
    
    public WidgetDemoService(){
    }
    
    public boolean accept(String _cmd) {
        return "wd".equals(_cmd);
    }
    
    public void process(HttpServletRequest req, HttpServletResponse res,
            String execClass) throws Exception {
        String path = "/com/fr/web/core/js/demo/demo.html";//$NON-NLS-1$
        WebUtils.dealWithTemplate(path, res);
    }
    
}
