package com.fr.base.core;

import com.fr.base.core.util.license.License;

import java.io.ByteArrayOutputStream;

/**
 * Where the licence would be kept, and the class loader of the program. No licence ships and none
 * is made: there is no licence, no licence bytes, and decoding gives nothing.
 */
public class LicenseStore {

	/**
	 * Set to TRUE on the current thread when right-aligned text is drawn one pixel left for each
	 * three characters (for the Tahoma font).
	 */
	public static final ThreadLocal ADJUST_RIGHT_ALIGN = new ThreadLocal();

	private LicenseStore() {
	}

	/**
	 * The class of the name, from the thread's class loader or else the one of this class.
	 */
	public static Class loadClass(String name) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader != null) {
			try {
				return Class.forName(name, true, loader);
			} catch (ClassNotFoundException e) {
				// tried again with the loader of this class below
			}
		}
		return Class.forName(name);
	}

	/**
	 * The same as loadClass.
	 */
	public static Class classForName(String name) throws ClassNotFoundException {
		return loadClass(name);
	}

	/**
	 * The licence: none (null).
	 */
	public static License getLicense() {
		return null;
	}

	/**
	 * Loads the licence: there is none (null).
	 */
	public static License load() {
		return null;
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
	public static void decodeInto(byte[] bytes, ByteArrayOutputStream out) {
	}
}
