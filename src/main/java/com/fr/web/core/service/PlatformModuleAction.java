/*
 * Answers "pm_module" by looking up the platform module at the index parameter, rendering its src
 * through TemplateUtils and writing it as "src" into a generic HTML template.
 */
package com.fr.web.core.service;

import com.fr.base.core.util.TemplateUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.module.ModuleManager;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 模块显示详细内容.
 *
 */
public class PlatformModuleAction extends ActionNoSessionCMD {	
	
	public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
		Map parameterMap = new HashMap();
		// Integer.parseInt throws NumberFormatException when index is missing or not an integer,
		// so such requests end in an exception.
		int index = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "index"));
		// The map is still empty when passed to renderParameter4Tpl; src is put into it only after
		// rendering.
		parameterMap.put("src", TemplateUtils.renderParameter4Tpl(ModuleManager.getInstance().getModule(index).getSrc(), parameterMap));				
		WebUtils.writeOutTemplate("/com/fr/web/platform/html/template.html", res, parameterMap );
	}

    public String getCMD() {
        return "pm_module";
    }
}
