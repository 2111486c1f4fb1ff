package com.fr.script.core.parser;

/**
 * 公式中的名字无法解释时抛出, 例如没有任何名字空间能给出值的标识符.
 */
public class InterpreterError extends RuntimeException {

	public InterpreterError(String message) {
		super(message);
	}
}
