package com.fr.report.adhoc;

public class ADHOCReportStyleUtils {

	/**
	 * Always returns null for every style value; callers must handle null.
	 */
	public static SimpleADHOCStyle getSimpleStyle(int style) {
		return null;
	}
}
