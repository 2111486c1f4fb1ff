/*
 * Serves the starting HTML page of the Excel submit tool under the command init_es_html. It
 * renders a fixed classpath template with an empty parameter map.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebUtils;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExcelSubmiInitHtmlAction extends ActionNoSessionCMD {

	@Override
	public void actionCMD(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		WebUtils.writeOutTemplate("/com/fr/web/core/excel/es.html",res,Collections.EMPTY_MAP);
	}

	@Override
	public String getCMD() {
		return "init_es_html";
	}

}
