package com.fr.base.core;

/**
 * Thrown when a function is asked for that the registration does not hold (no licence ships, so
 * none is held).
 */
public class RegistEditionException extends RuntimeException {

	public RegistEditionException(Object function) {
		this(function, false);
	}

	/**
	 * @param function the function refused
	 * @param isFunction whether a single function is refused rather than a part of an edition
	 */
	public RegistEditionException(Object function, boolean isFunction) {
		super((isFunction ? "The function " : "The edition function ") + function
				+ " is not supported: the server is not registered for it.");
	}
}
