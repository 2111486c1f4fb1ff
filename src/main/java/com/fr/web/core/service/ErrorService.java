/*
 * Renders the error page template for the error operation, filling it with the session parameters
 * taken from the request plus the server charset. One shared instance serves all requests.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.file.ConfigManager;
import com.fr.web.core.WebUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 错误报告的service
 */
public class ErrorService extends NoSessionIDService {

	public static final ErrorService errorService = new ErrorService();

	public static ErrorService getInstance() {
		return errorService;
	}

	private ErrorService() {
	}

	public boolean accept(String op) {
		return "error".equalsIgnoreCase(op);
	}

	public void process(HttpServletRequest req, HttpServletResponse res, String tn) throws Exception {
		String template = "/com/fr/web/core/error.html";

		Map params = WebUtils.createSessionIDParameterMap(req);
		//增加参数
		params.put("charset", CodeUtils.htmlEncode(ConfigManager.getInstance().getServerCharset()));

		// The charset is HTML-encoded before it goes into the parameter map, so the template
		// receives it already escaped.
		WebUtils.writeOutTemplate(template, res, params);
	}
}
