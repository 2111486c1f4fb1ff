package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.core.FunctionHelper;

/**
 * MAX(number1,number2,...): 返回参数中的最大值.
 */
public class MAX extends AbstractFunction {

	public Object run(Object[] ob) {
		return FunctionHelper.extreme(ob, 1);
	}

	public Function.Type getType() {
		return MATH;
	}

	public String getCN() {
		return "MAX(number1,number2,…): 返回参数列表中的最大值。\n"
				+ "Number1,number2,…:1到30个需要找出最大值的参数，可以是数字或单元格区域。\n"
				+ "示例:\nMAX(0.1,0,1.2)等于1.2。";
	}

	public String getEN() {
		return "MAX(number1,number2,...): Returns the largest number in a list of arguments.\n"
				+ "Example:\n   MAX(0.1,0,1.2) = 1.2";
	}
}
