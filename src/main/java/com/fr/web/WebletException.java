package com.fr.web;

/**
 * 生成Weblet内容失败时抛出的异常
 */
public class WebletException extends Exception {

	public WebletException(String message) {
		super(message);
	}

	public WebletException(String message, Throwable cause) {
		super(message, cause);
	}
}
