package com.fr.base.core;

/**
 * Gives the licence object of the executor.
 */
public interface WTFF {

	public WTF getWTF();
}
