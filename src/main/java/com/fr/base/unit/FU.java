package com.fr.base.unit;

import java.math.BigDecimal;

/**
 * The base length unit: one inch is 3,657,600 fu, so inches, millimetres, points and pixels at
 * 96 dpi are all whole numbers of fu.
 */
public class FU extends UNIT {

	public static final FU ZERO = new FU(0L);

	FU(long fu) {
		super(fu);
	}

	/**
	 * The length of fu. ZERO is still null while UNIT's own ZERO is made from here during class
	 * initialisation, so that first zero is a new instance.
	 */
	public static FU getInstance(long fu) {
		return fu == 0L && ZERO != null ? ZERO : new FU(fu);
	}

	/**
	 * The length of pix pixels at the resolution (dots per inch).
	 */
	public static FU valueOfPix(int pix, int resolution) {
		return getInstance((long) pix * 3657600L / resolution);
	}

	/**
	 * The length in fu.
	 */
	public long getLen() {
		return toFU();
	}

	protected BigDecimal getScaleNumber() {
		return BigDecimal.ONE;
	}

	protected long getMoreFUScale() {
		return 1L;
	}
}
