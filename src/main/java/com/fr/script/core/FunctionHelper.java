package com.fr.script.core;

import com.fr.script.Primitive;
import com.fr.script.core.parser.OperationUtils;

import java.math.BigDecimal;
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
}
