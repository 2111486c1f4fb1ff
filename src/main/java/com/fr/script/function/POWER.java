package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;
import com.fr.script.core.FunctionHelper;
import com.fr.script.core.parser.OperationUtils;

import java.math.BigDecimal;

/**
 * POWER(number,power): 返回数字的乘幂, 同number ^ power.
 */
public class POWER extends AbstractFunction {

	public Object run(Object[] ob) {
		if (ob.length < 2) {
			return Primitive.ERROR_NAME;
		}
		BigDecimal n = OperationUtils.toBigDecimal(ob[0]);
		BigDecimal p = OperationUtils.toBigDecimal(ob[1]);
		if (n == null || p == null) {
			return Primitive.ERROR_VALUE;
		}
		// No real result, e.g. POWER(-8,1/3), gives ERROR_VALUE.
		double result = Math.pow(n.doubleValue(), p.doubleValue());
		if (Double.isNaN(result)) {
			return Primitive.ERROR_VALUE;
		}
		return FunctionHelper.asNumber(result);
	}

	public Function.Type getType() {
		return MATH;
	}

	public String getCN() {
		return "POWER(number,power): 返回指定数字的乘幂。\n"
				+ "Number:底数，可以为任意实数。\nPower:指数。\n"
				+ "示例:\nPOWER(6,2)等于36。\nPOWER(4,0.5)等于2。";
	}

	public String getEN() {
		return "POWER(number,power): Returns the result of a number raised to a power.\n"
				+ "Example:\n   POWER(6,2) = 36\n   POWER(4,0.5) = 2";
	}
}
