/*
 * Holds a static, append-only list of request parameter names that must not be copied into the
 * session. Other modules add names through putFilterParameters.
 */
package com.fr.base;

/**
 * 为webcore提供从其他module获取不应该被session接口获取的参数
 * 某个参数若存在request中，不应该将其放到session中
 */
public class BaseSessionFilterParameterManager {
	/**
	 * Seeded with privilege keys, the message source key and two literal names. Entries are never
	 * removed or deduplicated.
	 */
	private static String[] FILETER_PARAMETERS = new String[] {
		BaseConstants.P.PRIVILEGE_AUTHENCATION_KEY,
		BaseConstants.P.PRIVILEGE_USERNAME, 
		BaseConstants.P.PRIVILEGE_AUTHORITY,
		BaseConstants.P.PRIVILEGE_DEPARTMETN_AND_POST, 
		BaseConstants.P.PRIVILEGE_ISROOT,
		BaseConstants.Message.FROM,
		"fr_current_privilege_loader",
		"XXX",
	};

	/**
	 * Builds a larger array and swaps the reference, so an array already returned by
	 * getFilterParameters stays unchanged. Input that ArrayUtils.isEmpty reports as empty is
	 * ignored.
	 */
	public static synchronized void putFilterParameters(String[] strings) {
		if (ArrayUtils.isEmpty(strings)) {
			return;
		}
		String[] copy = new String[FILETER_PARAMETERS.length + strings.length];
		System.arraycopy(FILETER_PARAMETERS, 0, copy, 0, FILETER_PARAMETERS.length);
		System.arraycopy(strings, 0, copy, FILETER_PARAMETERS.length, strings.length);
        FILETER_PARAMETERS = copy;
	}

	public static String[] getFilterParameters() {
		return FILETER_PARAMETERS;
	}
}
