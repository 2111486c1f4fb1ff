package com.fr.base.unit;

/**
 * Reads the lengths of older files, written as decimal numbers of a unit.
 */
public class UnitUtils {

	private UnitUtils() {
	}

	/**
	 * The length of a decimal number of inches, as "8.27"; text that is no number is zero.
	 */
	public static UNIT unit4CompatibleInchDV(String value) {
		return new INCH(parse(value));
	}

	/**
	 * The length of a decimal number of millimetres, as "210"; text that is no number is zero.
	 */
	public static UNIT unit4CompatibleMMDV(String value) {
		return new MM(parse(value));
	}

	private static float parse(String value) {
		if (value == null) {
			return 0f;
		}
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}
}
