/*
 * Handles the "ps_demo" command by writing the processdemo.html template into the response. It
 * passes an empty parameter map, so the template receives no values.
 */
package com.fr.process.web.services;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * 进度demo
 */
public class ProgressDemoAction extends ActionNoSessionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        WebUtils.writeOutTemplate("/com/fr/process/web/html/processdemo.html", res, Collections.EMPTY_MAP);
    }

    public String getCMD() {
        return "ps_demo";
    }

}
