package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.core.FunctionHelper;

/**
 * MIN(number1,number2,...): 返回参数中的最小值.
 */
public class MIN extends AbstractFunction {

	public Object run(Object[] ob) {
		return FunctionHelper.extreme(ob, -1);
	}

	public Function.Type getType() {
		return MATH;
	}

	public String getCN() {
		return "MIN(number1,number2,…): 返回参数列表中的最小值。\n"
				+ "Number1,number2,…:1到30个需要找出最小值的参数，可以是数字或单元格区域。\n"
				+ "示例:\nMIN(0.1,0,1.2)等于0。";
	}

	public String getEN() {
		return "MIN(number1,number2,...): Returns the smallest number in a list of arguments.\n"
				+ "Example:\n   MIN(0.1,0,1.2) = 0";
	}
}
