package com.fr.base;

/**
 * Thrown when a calculation depends on itself (cells, parents or departments in a cycle).
 */
public class DeathCycleException extends RuntimeException {

	public DeathCycleException(String message) {
		super(message);
	}
}
