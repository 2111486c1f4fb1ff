/*
 * Chart templatelet that carries a fixed parameter map from construction and merges it into every
 * session it creates, then lets the parent class build the session.
 */
package com.fr.fs.web;

import com.fr.chart.web.ExistedChartTemplatelet;
import com.fr.web.core.SessionIDInfor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 修改部件参数的Templelet.
 */
public class FSChartTemplatelet extends ExistedChartTemplatelet {

	private Map parameterMap;
	
	/**
	 * 构造函数.
	 */
	public FSChartTemplatelet(String name, Map parameterMap) {
		super(name);
		this.parameterMap = parameterMap;
	}

	public SessionIDInfor createSessionIDInfor(HttpServletRequest req,
			String sessionID, Map parameterMap) throws Exception {
			
		// Stored entries overwrite request entries with the same key, and the caller's map is
		// changed in place.
		parameterMap.putAll(this.parameterMap);
		
		return super.createSessionIDInfor(req, sessionID, parameterMap);
	}
}
