package com.fr.base.core.util.A;

/**
 * The functions of the registered edition. No licence ships, so no licence is valid, no edition
 * is registered and no function is enabled.
 */
public class A {

	public static final Function K = new Function("K");
	public static final Function T = new Function("T");
	public static final Function S = new Function("S");
	public static final Function D = new Function("D");
	public static final Function O = new Function("O");
	public static final Function f = new Function("f");
	public static final Function g = new Function("g");
	public static final Function a = new Function("a");

	private A() {
	}

	/**
	 * Whether the licence bytes hold a valid licence: never.
	 */
	public static boolean A(byte[] licenseBytes) {
		return false;
	}

	/**
	 * The name of the registered edition: none ("").
	 */
	public static String A() {
		return "";
	}

	/**
	 * A function of an edition.
	 */
	public static final class Function {

		private String name;

		private Function(String name) {
			this.name = name;
		}

		/**
		 * Whether the function is enabled: never.
		 */
		public boolean E() {
			return false;
		}

		public String toString() {
			return name;
		}
	}
}
