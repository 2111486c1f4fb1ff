package com.fr.base.unit;

/**
 * A width and a height measured in UNIT; both zero at first.
 */
public class UNITDimension {

	public UNIT width = UNIT.ZERO;
	public UNIT height = UNIT.ZERO;

	public UNITDimension() {
	}

	public UNITDimension(UNIT width, UNIT height) {
		this.width = width;
		this.height = height;
	}

	public String toString() {
		return getClass().getName() + "[width=" + width + ",height=" + height + "]";
	}
}
