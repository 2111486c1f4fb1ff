package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 错误的统一处理
 */
public interface ErrorHandler {

	public void error(HttpServletRequest req, HttpServletResponse res, Throwable t);

	public void error(HttpServletRequest req, HttpServletResponse res, String errorMes);

	public void error(HttpServletRequest req, HttpServletResponse res, String errorMes, Throwable t);
}
