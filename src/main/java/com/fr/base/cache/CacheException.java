package com.fr.base.cache;

/**
 * An error in a cache or in a listener of its events.
 */
public class CacheException extends RuntimeException {

	public CacheException(String message, Throwable cause) {
		super(message, cause);
	}
}
