package com.fr.base.core.util;

/**
 * The editions. No licence ships: no edition is valid and no function of one is supported.
 */
public class EditionUtils {

	private EditionUtils() {
	}

	/**
	 * An edition function.
	 */
	public static final class Edition {

		public static final Edition MULTI_EXCEL_IMPORT = new Edition("MULTI_EXCEL_IMPORT");

		private String name;

		private Edition(String name) {
			this.name = name;
		}

		/**
		 * Whether the registered edition is valid: never.
		 */
		public static boolean isValid(int edition) {
			return false;
		}

		/**
		 * Whether the function is supported: never.
		 */
		public boolean isSupported() {
			return false;
		}

		public String toString() {
			return name;
		}
	}
}
