package com.fr.base.unit;

import java.math.BigDecimal;

/**
 * A length in millimetres, kept to the hundredth of a millimetre (1,440 fu).
 */
public class MM extends UNIT {

	public static final MM ZERO = new MM(0.0f);

	public MM(float value) {
		super(value);
	}

	protected BigDecimal getScaleNumber() {
		return new BigDecimal(100);
	}

	protected long getMoreFUScale() {
		return 1440L;
	}
}
