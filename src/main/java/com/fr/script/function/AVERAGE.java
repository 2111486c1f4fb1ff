package com.fr.script.function;

import com.fr.script.AbstractFunction;
import com.fr.script.Function;
import com.fr.script.core.FunctionHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * AVERAGE(number1,number2,...): 求平均值.
 */
public class AVERAGE extends AbstractFunction {

	public Object run(Object[] ob) {
		// Empty values and text are neither added nor counted. Like the average of a group
		// (AverageFunction), no numbers give 0.
		List numbers = new ArrayList();
		Object error = FunctionHelper.collectNumbers(ob, numbers);
		if (error != null) {
			return error;
		}
		if (numbers.isEmpty()) {
			return new Integer(0);
		}
		BigDecimal sum = BigDecimal.ZERO;
		for (int i = 0; i < numbers.size(); i++) {
			sum = sum.add((BigDecimal) numbers.get(i));
		}
		return FunctionHelper.asNumber(sum.divide(new BigDecimal(numbers.size()), MathContext.DECIMAL64).doubleValue());
	}

	public Function.Type getType() {
		return MATH;
	}

	public String getCN() {
		return "AVERAGE(number1,number2,…): 返回指定数据的平均值。\n"
				+ "Number1,number2…:用于计算平均值的参数，可以是数字或单元格区域。\n"
				+ "示例:\nAVERAGE(4,5,6)等于5。";
	}

	public String getEN() {
		return "AVERAGE(number1,number2,...): Returns the average (arithmetic mean) of the arguments.\n"
				+ "Example:\n   AVERAGE(4,5,6) = 5";
	}
}
