package com.fr.base.core;

/**
 * An encoded text read from a template (its Encrypt value), with its key. The pages of the
 * project encode a value with a key (the set-up of the system manager, the query of the ad hoc
 * table preview) as decrypt decodes it: each character XOR the character of the key at its place
 * (the key repeats), as four hex digits.
 */
public class Decrypt {

	private String originalPassword;
	private String pwd;

	public Decrypt(String originalPassword, String pwd) {
		this.originalPassword = originalPassword;
		this.pwd = pwd;
	}

	/**
	 * The encoded text.
	 */
	public String getOriginalPassword() {
		return originalPassword;
	}

	/**
	 * The key.
	 */
	public String getPwd() {
		return pwd;
	}

	/**
	 * Decodes the text encoded with the key.
	 */
	public static String decrypt(String text, String key) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i + 4 <= text.length(); i += 4) {
			sb.append((char) (Integer.parseInt(text.substring(i, i + 4), 16) ^ key.charAt(i / 4 % key.length())));
		}
		return sb.toString();
	}
}
