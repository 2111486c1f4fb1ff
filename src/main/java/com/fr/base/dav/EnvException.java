package com.fr.base.dav;

/**
 * The env cannot be used (its path is no valid directory).
 */
public class EnvException extends Exception {

	public EnvException(String message) {
		super(message);
	}
}
