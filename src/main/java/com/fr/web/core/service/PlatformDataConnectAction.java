/*
 * Answers the "pm_data_connect" command by passing the data-connection page template path to
 * WebUtils.dealWithTemplate, which produces the response; no request parameter is read.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 数据连接.
 *
 */
public class PlatformDataConnectAction extends ActionNoSessionCMD {
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		WebUtils.dealWithTemplate("/com/fr/web/platform/html/frplatform_dataconnect.html", res );
    }

    public String getCMD() {
        return "pm_data_connect";
    }
}
