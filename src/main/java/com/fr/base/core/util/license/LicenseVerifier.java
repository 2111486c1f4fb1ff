package com.fr.base.core.util.license;

/**
 * Verifies a licence. No licence ships: no licence verifies and the context is never valid.
 */
public class LicenseVerifier {

	public static final Context context = new Context();

	private LicenseVerifier() {
	}

	/**
	 * Whether the licence verifies: never.
	 */
	public static boolean verify(Object license) {
		return false;
	}

	/**
	 * The context a verified licence runs in.
	 */
	public static final class Context {

		private Context() {
		}

		/**
		 * Whether the context is valid: never.
		 */
		public boolean isValid() {
			return false;
		}
	}
}
