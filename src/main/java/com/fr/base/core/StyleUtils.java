package com.fr.base.core;

import com.fr.base.Style;

/**
 * Helpers deriving styles.
 */
public class StyleUtils {

	private StyleUtils() {
	}

	/**
	 * The style with its font set to the size in points; a null style gives null.
	 */
	public static Style setReportFontSize(Style style, float size) {
		if (style == null) {
			return null;
		}
		return style.deriveFRFont(style.getFRFont().applySize(size));
	}
}
