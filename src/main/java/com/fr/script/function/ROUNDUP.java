package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.Primitive;
import com.fr.script.core.FunctionHelper;
import com.fr.script.core.parser.OperationUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * ROUNDUP(number,num_digits): 按指定的位数向远离零的方向进位.
 */
public class ROUNDUP extends AbstractFunction {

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
		// Digits are raised away from zero: ROUNDUP(3.141,2) is 3.15 and ROUNDUP(-3.1) is -4.
		return FunctionHelper.asNumber(n.setScale(digits.intValue(), RoundingMode.UP).doubleValue());
	}

	public Function.Type getType() {
		return MATH;
	}

	public String getCN() {
		return "ROUNDUP(number,num_digits): 返回某个数字按指定的位数向远离零的方向进位后的数字。\n"
				+ "Number:需要处理的数字。\nNum_digits:保留的小数位数，省略时为0。\n"
				+ "示例:\nROUNDUP(3.14159,3)等于3.142。\nROUNDUP(-3.1,0)等于-4。";
	}

	public String getEN() {
		return "ROUNDUP(number,num_digits): Rounds a number up, away from zero.\n"
				+ "Example:\n   ROUNDUP(3.14159,3) = 3.142";
	}
}
