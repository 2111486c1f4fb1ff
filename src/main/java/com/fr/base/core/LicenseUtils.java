package com.fr.base.core;

import java.io.ByteArrayOutputStream;

/**
 * The licence bytes and their decoding: no licence ships, so there are no bytes and decoding
 * gives nothing.
 */
public class LicenseUtils {

	private LicenseUtils() {
	}

	/**
	 * The bytes of the licence: none (null).
	 */
	public static byte[] getLicenseBytes() {
		return null;
	}

	/**
	 * Decodes licence bytes into out: there is no decoder, so out stays empty.
	 */
	public static void decode(byte[] bytes, ByteArrayOutputStream out) {
	}
}
