package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;
import com.fr.script.core.FunctionHelper;
import com.fr.script.core.parser.OperationUtils;

import java.math.BigDecimal;

/**
 * ABS(number): 返回数字的绝对值.
 */
public class ABS extends AbstractFunction {

	public Object run(Object[] ob) {
		if (ob.length < 1) {
			return Primitive.ERROR_NAME;
		}
		// An empty value counts as 0, as in arithmetic; text that is not a number gives ERROR_VALUE.
		BigDecimal n = OperationUtils.toBigDecimal(ob[0]);
		if (n == null) {
			return Primitive.ERROR_VALUE;
		}
		return FunctionHelper.asNumber(n.abs().doubleValue());
	}

	public Function.Type getType() {
		return MATH;
	}

	public String getCN() {
		return "ABS(number): 返回指定数字的绝对值。绝对值是指没有正负符号的数值。\n"
				+ "Number:需要求出绝对值的任意实数。\n"
				+ "示例:\nABS(-1.5)等于1.5。\nABS(0)等于0。\nABS(2.5)等于2.5。";
	}

	public String getEN() {
		return "ABS(number): Returns the absolute value of a number, a number without its sign.\n"
				+ "Example:\n   ABS(-1.5) = 1.5\n   ABS(2.5) = 2.5";
	}
}
