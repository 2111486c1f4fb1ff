package com.fr.web.core;

/**
 * 返回当前的ErrorHandler
 */
public class ErrorHandlerHelper {

	private static ErrorHandler errorHandler = new DefaultErrorHandler();

	private ErrorHandlerHelper() {
	}

	public static ErrorHandler getErrorHandler() {
		return errorHandler;
	}
}
