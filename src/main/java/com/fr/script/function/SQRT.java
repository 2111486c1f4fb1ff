package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;
import com.fr.script.core.FunctionHelper;
import com.fr.script.core.parser.OperationUtils;

import java.math.BigDecimal;

/**
 * SQRT(number): 返回正平方根.
 */
public class SQRT extends AbstractFunction {

	public Object run(Object[] ob) {
		if (ob.length < 1) {
			return Primitive.ERROR_NAME;
		}
		// A negative number has no square root and gives ERROR_VALUE.
		BigDecimal n = OperationUtils.toBigDecimal(ob[0]);
		if (n == null || n.signum() < 0) {
			return Primitive.ERROR_VALUE;
		}
		return FunctionHelper.asNumber(Math.sqrt(n.doubleValue()));
	}

	public Function.Type getType() {
		return MATH;
	}

	public String getCN() {
		return "SQRT(number): 返回一个正数的平方根。\n"
				+ "Number:要求平方根的数字，为负数时返回错误值。\n"
				+ "示例:\nSQRT(64)等于8。";
	}

	public String getEN() {
		return "SQRT(number): Returns a positive square root.\n"
				+ "Example:\n   SQRT(64) = 8";
	}
}
