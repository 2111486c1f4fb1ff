package com.fr.web;

import java.util.Map;

/**
 * 多模板报表中一个模板的请求: 参数先取这个模板自己的参数, 没有时再取原请求的.
 */
public class MultiParamRequest implements ReportletRequest {

	private ReportletRequest req;
	private Map parameterMap;

	private MultiParamRequest(ReportletRequest req, Map parameterMap) {
		this.req = req;
		this.parameterMap = parameterMap;
	}

	/**
	 * @param req          原请求, 可以为null
	 * @param parameterMap 这个模板的参数, 可以为null
	 * @return ReportletRequest
	 */
	public static ReportletRequest getInstance(ReportletRequest req, Map parameterMap) {
		return new MultiParamRequest(req, parameterMap);
	}

	public Object getParameter(String paraName) {
		if (parameterMap != null && parameterMap.containsKey(paraName)) {
			return parameterMap.get(paraName);
		}
		return req == null ? null : req.getParameter(paraName);
	}
}
