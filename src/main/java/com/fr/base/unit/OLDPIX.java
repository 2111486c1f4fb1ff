package com.fr.base.unit;

import java.math.BigDecimal;

/**
 * A length in pixels at 96 dpi, kept to the hundredth of a pixel (381 fu).
 */
public class OLDPIX extends UNIT {

	public OLDPIX(float value) {
		super(value);
	}

	protected BigDecimal getScaleNumber() {
		return new BigDecimal(100);
	}

	protected long getMoreFUScale() {
		return 381L;
	}
}
