package com.fr.script.core;

import com.fr.script.Primitive;
import com.fr.script.core.parser.OperationUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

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

	/**
	 * SUM, AVERAGE, MAX, MIN的参数: 把数值依次(BigDecimal)放入numbers, 数组(FArray)逐个元素展开.
	 * 空值和不是数值的文本跳过, 例如区域中的标题. 遇到错误值(例如#NAME?)时返回它, 否则返回null.
	 */
	public static Object collectNumbers(Object[] args, List numbers) {
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			if (arg instanceof FArray) {
				Object error = collectNumbers(((FArray) arg).asObjects(), numbers);
				if (error != null) {
					return error;
				}
			} else if (arg instanceof Primitive) {
				if (arg != Primitive.NULL) {
					return arg;
				}
			} else if (arg != null && !"".equals(arg)) {
				BigDecimal n = OperationUtils.toBigDecimal(arg);
				if (n != null) {
					numbers.add(n);
				}
			}
		}
		return null;
	}

	/**
	 * ROUND, ROUNDUP, ROUNDDOWN(number,num_digits): the number set to num_digits places (0 when left
	 * out; a negative num_digits works left of the point) in the given mode. The decimal form of the
	 * number is used, so 2.345 is not read as 2.34499....
	 */
	public static Object round(Object[] args, RoundingMode mode) {
		if (args.length < 1) {
			return Primitive.ERROR_NAME;
		}
		BigDecimal n = OperationUtils.toBigDecimal(args[0]);
		BigDecimal digits = args.length > 1 ? OperationUtils.toBigDecimal(args[1]) : BigDecimal.ZERO;
		if (n == null || digits == null) {
			return Primitive.ERROR_VALUE;
		}
		return asNumber(n.setScale(digits.intValue(), mode).doubleValue());
	}

	/**
	 * MAX (sign 1) and MIN (sign -1): the number of the arguments that compares greatest times sign.
	 * Arrays are searched element by element; empty values and text are skipped. No numbers give 0.
	 */
	public static Object extreme(Object[] args, int sign) {
		List numbers = new ArrayList();
		Object error = collectNumbers(args, numbers);
		if (error != null) {
			return error;
		}
		if (numbers.isEmpty()) {
			return new Integer(0);
		}
		BigDecimal result = (BigDecimal) numbers.get(0);
		for (int i = 1; i < numbers.size(); i++) {
			BigDecimal n = (BigDecimal) numbers.get(i);
			if (n.compareTo(result) * sign > 0) {
				result = n;
			}
		}
		return asNumber(result.doubleValue());
	}
}
