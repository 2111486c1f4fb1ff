package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.core.FunctionHelper;

import java.math.RoundingMode;

/**
 * ROUNDDOWN(number,num_digits): 按指定的位数向零的方向舍去.
 */
public class ROUNDDOWN extends AbstractFunction {

	public Object run(Object[] ob) {
		// Digits are cut toward zero: ROUNDDOWN(3.149,2) is 3.14 and ROUNDDOWN(-3.9) is -3.
		return FunctionHelper.round(ob, RoundingMode.DOWN);
	}

	public Function.Type getType() {
		return MATH;
	}

	public String getCN() {
		return "ROUNDDOWN(number,num_digits): 返回某个数字按指定的位数向零的方向舍去后的数字。\n"
				+ "Number:需要处理的数字。\nNum_digits:保留的小数位数，省略时为0。\n"
				+ "示例:\nROUNDDOWN(3.14159,3)等于3.141。\nROUNDDOWN(-3.9,0)等于-3。";
	}

	public String getEN() {
		return "ROUNDDOWN(number,num_digits): Rounds a number down, toward zero.\n"
				+ "Example:\n   ROUNDDOWN(3.14159,3) = 3.141";
	}
}
