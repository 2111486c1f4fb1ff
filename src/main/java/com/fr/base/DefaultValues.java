package com.fr.base;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The default values of the program: the font of new styles and the format dates and times are
 * written in.
 */
public class DefaultValues {

	private FRFont frFont = FRFont.getInstance();
	private DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public DefaultValues() {
	}

	public FRFont getFRFont() {
		return frFont;
	}

	/**
	 * The format of dates with times, as 2010-01-31 13:05:00.
	 */
	public DateFormat getDateTimeFormat() {
		return dateTimeFormat;
	}
}
