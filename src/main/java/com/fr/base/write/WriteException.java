package com.fr.base.write;

/**
 * This exception is thrown when writing to databases
 *
 */
public class WriteException extends Exception {
	
	public WriteException(String message) {
		super(message);
	}
	
	/**
	 * Keeps the underlying failure as the cause, which getCause returns.
	 */
	public WriteException(String message, Throwable target) {
		super(message, target);
	}
}
