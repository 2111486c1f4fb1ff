package com.fr.base.core;

/**
 * Loads classes by name, and holds what the licence would give: no licence ships, so there are no
 * licence bytes and decoding gives nothing.
 */
public class A {

	/**
	 * Set to TRUE on the current thread while a report is exported for the Flash viewer: the same
	 * thread-local as LicenseStore.ADJUST_RIGHT_ALIGN, which the drawing of right-aligned text reads.
	 */
	public static final ThreadLocal B = LicenseStore.ADJUST_RIGHT_ALIGN;

	private A() {
	}

	/**
	 * The class of the name, from the thread's class loader or else this one's.
	 */
	public static Class A(String name) throws ClassNotFoundException {
		return LicenseStore.loadClass(name);
	}

	/**
	 * The bytes of the licence: none (null).
	 */
	public static byte[] B() {
		return null;
	}

	/**
	 * Decodes licence bytes into out: there is no decoder, so out stays empty.
	 */
	public static void A(byte[] bytes, java.io.ByteArrayOutputStream out) {
	}
}
