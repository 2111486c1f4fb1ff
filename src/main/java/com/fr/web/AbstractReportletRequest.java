package com.fr.web;

import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * 以HTTP请求为来源的ReportletRequest
 */
public abstract class AbstractReportletRequest implements ReportletRequest {

	/**
	 * 包装HTTP请求; 参数按WebUtils.getHTTPRequestParameter的次序找(参数, 属性, session).
	 *
	 * @param req HTTP请求
	 * @return ReportletRequest
	 */
	public static ReportletRequest getInstance(final HttpServletRequest req) {
		return new AbstractReportletRequest() {
			public Object getParameter(String paraName) {
				return req == null ? null : WebUtils.getHTTPRequestParameter(req, paraName);
			}
		};
	}
}
