package com.fr.base.unit;

import java.math.BigDecimal;

/**
 * A length in points (1/72 inch), kept to the hundredth of a point (508 fu).
 */
public class PT extends UNIT {

	public PT(float value) {
		super(value);
	}

	private PT(long fu, boolean exact) {
		super(fu);
	}

	/**
	 * The length of fu, as points.
	 */
	public static PT valueOfFU(long fu) {
		return new PT(fu, true);
	}

	/**
	 * The pixels pt points make at the resolution (dots per inch).
	 */
	public static double pt2pix(double pt, int resolution) {
		return pt * resolution / PT_PER_INCH;
	}

	protected BigDecimal getScaleNumber() {
		return new BigDecimal(100);
	}

	protected long getMoreFUScale() {
		return 508L;
	}
}
