package com.fr.report.adhoc;

public class ADHOCReportStyleUtils {

	/**
	 * The look of the simple ad hoc report for the style value (one look for every value).
	 */
	public static SimpleADHOCStyle getSimpleStyle(int style) {
		return new SimpleADHOCStyle();
	}
}
