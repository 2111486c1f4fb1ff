package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.core.FunctionHelper;

import java.math.RoundingMode;

/**
 * ROUNDUP(number,num_digits): 按指定的位数向远离零的方向进位.
 */
public class ROUNDUP extends AbstractFunction {

	public Object run(Object[] ob) {
		// Digits are raised away from zero: ROUNDUP(3.141,2) is 3.15 and ROUNDUP(-3.1) is -4.
		return FunctionHelper.round(ob, RoundingMode.UP);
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
