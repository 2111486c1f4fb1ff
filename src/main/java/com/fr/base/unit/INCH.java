package com.fr.base.unit;

import java.math.BigDecimal;

/**
 * A length in inches, kept to the hundredth of an inch (36,576 fu).
 */
public class INCH extends UNIT {

	public INCH(float value) {
		super(value);
	}

	protected BigDecimal getScaleNumber() {
		return new BigDecimal(100);
	}

	protected long getMoreFUScale() {
		return 36576L;
	}
}
