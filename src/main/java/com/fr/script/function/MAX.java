package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.core.FunctionHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * MAX(number1,number2,...): 返回参数中的最大值.
 */
public class MAX extends AbstractFunction {

	public Object run(Object[] ob) {
		// Arrays are searched element by element; empty values and text are skipped. No numbers
		// give 0.
		List numbers = new ArrayList();
		Object error = FunctionHelper.collectNumbers(ob, numbers);
		if (error != null) {
			return error;
		}
		if (numbers.isEmpty()) {
			return new Integer(0);
		}
		BigDecimal result = (BigDecimal) numbers.get(0);
		for (int i = 1; i < numbers.size(); i++) {
			BigDecimal n = (BigDecimal) numbers.get(i);
			if (n.compareTo(result) > 0) {
				result = n;
			}
		}
		return FunctionHelper.asNumber(result.doubleValue());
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
