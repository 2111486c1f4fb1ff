package com.fr.base.core;

/**
 * The licence object of the executor. No licence ships and none is made, so no instance is
 * created (the holder gives null).
 */
public class WTF {

	private WTF() {
	}
}
