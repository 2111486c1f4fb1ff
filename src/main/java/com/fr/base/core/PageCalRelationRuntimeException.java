package com.fr.base.core;

/**
 * Thrown when a value is asked for that depends on a page calculation (a cell computed only when
 * its page is made), so it cannot be had yet.
 */
public class PageCalRelationRuntimeException extends RuntimeException {

	public PageCalRelationRuntimeException() {
		super();
	}
}
