package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.core.FunctionHelper;

import java.math.RoundingMode;

/**
 * ROUND(number,num_digits): 按指定的位数四舍五入.
 */
public class ROUND extends AbstractFunction {

	public Object run(Object[] ob) {
		// Halves round away from zero: ROUND(2.345,2) is 2.35 and ROUND(-2.5) is -3.
		return FunctionHelper.round(ob, RoundingMode.HALF_UP);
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
