package com.fr.base.core;

/**
 * An encrypted text read from a template, with its key. There is no decoder: decrypting gives
 * an empty text.
 */
public class Decrypt {

	private String originalPassword;
	private String pwd;

	public Decrypt(String originalPassword, String pwd) {
		this.originalPassword = originalPassword;
		this.pwd = pwd;
	}

	/**
	 * The encrypted text.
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
	 * Decrypts the text with the key: there is no decoder, so the result is empty.
	 */
	public static String decrypt(String text, String key) {
		return "";
	}
}
