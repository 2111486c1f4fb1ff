package com.fr.base.core.util.edition;

/**
 * The editions and what they support. No licence ships: no state is supported and no edition is
 * enabled.
 */
public class EditionSupport {

	public static final EditionSupport IPAD_EDITION = new EditionSupport("IPAD_EDITION");

	private String name;

	private EditionSupport(String name) {
		this.name = name;
	}

	/**
	 * Whether the edition state is supported: never.
	 */
	public static boolean isSupported(int state) {
		return false;
	}

	/**
	 * Whether the edition is enabled: never.
	 */
	public boolean isEnabled() {
		return false;
	}

	public String toString() {
		return name;
	}
}
