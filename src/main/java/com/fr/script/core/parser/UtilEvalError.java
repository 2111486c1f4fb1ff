package com.fr.script.core.parser;

/**
 * 公式解析或计算出错时抛出的异常.
 */
public class UtilEvalError extends Exception {

	public UtilEvalError(String message, Throwable cause) {
		super(message, cause);
	}
}
