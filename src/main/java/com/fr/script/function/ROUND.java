package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;
import com.fr.script.core.FunctionHelper;
import com.fr.script.core.parser.OperationUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * ROUND(number,num_digits): 按指定的位数四舍五入.
 */
public class ROUND extends AbstractFunction {

	public Object run(Object[] ob) {
		if (ob.length < 1) {
			return Primitive.ERROR_NAME;
		}
		// Without num_digits the number goes to an integer; a negative num_digits works left of the
		// point. The decimal form of the number is used, so 2.345 is not read as 2.34499....
		BigDecimal n = OperationUtils.toBigDecimal(ob[0]);
		BigDecimal digits = ob.length > 1 ? OperationUtils.toBigDecimal(ob[1]) : BigDecimal.ZERO;
		if (n == null || digits == null) {
			return Primitive.ERROR_VALUE;
		}
		// Halves round away from zero: ROUND(2.345,2) is 2.35 and ROUND(-2.5) is -3.
		return FunctionHelper.asNumber(n.setScale(digits.intValue(), RoundingMode.HALF_UP).doubleValue());
	}

	public Function.Type getType() {
		return MATH;
	}

	public String getCN() {
		return "ROUND(number,num_digits): 返回某个数字按指定的位数四舍五入后的数字。\n"
				+ "Number:需要处理的数字。\nNum_digits:保留的小数位数，省略时为0。\n"
				+ "示例:\nROUND(2.345,2)等于2.35。\nROUND(-2.5,0)等于-3。";
	}

	public String getEN() {
		return "ROUND(number,num_digits): Rounds a number to a specified number of digits, halves away from zero.\n"
				+ "Example:\n   ROUND(2.345,2) = 2.35";
	}
}
