package com.fr.base.core;

/**
 * The registered edition: none ships, so the edition is none (0).
 */
public class RegistManager {

	private RegistManager() {
	}

	public static int getEdition() {
		return 0;
	}
}
