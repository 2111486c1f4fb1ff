package com.fr.base.core.util.license;

/**
 * Checks the registered edition. No licence ships: no edition passes and the checker's function
 * is not supported.
 */
public class RegistChecker {

	public static final RegistChecker CHECKER = new RegistChecker();

	private RegistChecker() {
	}

	/**
	 * Whether the edition is registered: never.
	 */
	public static boolean check(int edition) {
		return false;
	}

	/**
	 * Whether the function is supported: never.
	 */
	public boolean isSupported() {
		return false;
	}

	public String toString() {
		return "CHECKER";
	}
}
