package com.fr.base.unit;

/**
 * A width and a height measured in UNIT; both zero at first.
 */
public class UNITDimension {

	public UNIT width = UNIT.ZERO;
	public UNIT height = UNIT.ZERO;

	public UNITDimension() {
	}

	public String toString() {
		return getClass().getName() + "[width=" + width + ",height=" + height + "]";
	}
}
