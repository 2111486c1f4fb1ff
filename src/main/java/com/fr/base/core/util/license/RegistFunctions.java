package com.fr.base.core.util.license;

/**
 * The registered functions. No licence ships: nothing is licensed and no function is available.
 */
public class RegistFunctions {

	public static final RegistFunctions FLASH_PRINT = new RegistFunctions("FLASH_PRINT");

	private String name;

	private RegistFunctions(String name) {
		this.name = name;
	}

	/**
	 * Whether the licence licenses the functions: never.
	 */
	public static boolean isLicensed(Object license) {
		return false;
	}

	/**
	 * Whether the function is available: never.
	 */
	public boolean isAvailable() {
		return false;
	}

	public String toString() {
		return name;
	}
}
