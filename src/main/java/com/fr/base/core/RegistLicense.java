package com.fr.base.core;

import com.fr.base.core.util.license.License;

/**
 * The registered licence: none ships, so there is none.
 */
public class RegistLicense {

	private RegistLicense() {
	}

	/**
	 * The licence: none (null).
	 */
	public static License getLicense() {
		return null;
	}
}
