package com.fr.script.core;

/**
 * 函数计算的辅助方法.
 */
public class FunctionHelper {

	private FunctionHelper() {
	}

	/**
	 * 整数值且在int范围内时返回Integer, 否则返回Double. 例如7.0得到7, 8.1得到8.1.
	 */
	public static Number asNumber(double value) {
		if (value == Math.rint(value) && value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE
				&& !Double.isInfinite(value)) {
			return new Integer((int) value);
		}
		return new Double(value);
	}
}
